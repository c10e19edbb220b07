/*
 * Wraps the children in an ordered or an unordered HTML list, chosen once from the source list
 * block.
 */
package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.lisa.doc.html.ListBlock;

public class MailListBlock extends AbstractMailMediaBlock
{
    //---------------------------------------+
    // Fields.                               |
    //---------------------------------------+

    private final boolean ordered;


    //---------------------------------------+
    // Methods.                              |
    //---------------------------------------+

    public MailListBlock(ListBlock listBlock)
    {
        this.ordered = listBlock.isOrdered();
    }

    @Override
    public void fillWithHtmlFormattedText(StringBuffer buffer)
    {
        // The same flag is read for both the opening and the closing tag, so the pair always
        // matches, for example ol with /ol.
        if(this.ordered) {
            buffer.append("<ol>");
        }
        else {
            buffer.append("<ul>");
        }
        super.fillWithHtmlFormattedText(buffer);
        if(this.ordered) {
            buffer.append("</ol>");
        }
        else {
            buffer.append("</ul>");
        }
    }
}
