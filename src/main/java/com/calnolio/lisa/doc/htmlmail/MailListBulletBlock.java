/*
 * Renders one list item: its children's HTML wrapped in an li element; the factory builds one for
 * each ListBulletBlock.
 */
package com.calnolio.lisa.doc.htmlmail;

public class MailListBulletBlock extends AbstractMailMediaBlock
{
    //---------------------------------------+
    // Methods.                              |
    //---------------------------------------+

    @Override
    public void fillWithHtmlFormattedText(StringBuffer buffer)
    {
        buffer.append("<li>");
        super.fillWithHtmlFormattedText(buffer);
        buffer.append("</li>");
    }
}
