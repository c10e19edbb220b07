/*
 * Renders an info box as a bordered table with one row: a 24-pixel icon chosen by the info type in
 * the left cell, and the block's children in the right cell.
 */
package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.lisa.doc.html.InfoBlock;

import javax.activation.URLDataSource;

import jvm.ui_svg.resources.ResourceSwingIcon24;

public class MailInfoBlock extends AbstractMailMediaBlock
{
    //---------------------------------------+
    // Fields.                               +
    //---------------------------------------+


    private byte type;

    //---------------------------------------+
    // Methods.                              |
    //---------------------------------------+

    public MailInfoBlock(InfoBlock infoBlock)
    {
        // Only the type is kept; it picks the icon when the box is rendered.
        this.type = infoBlock.getType();
    }

    @Override
    public void fillWithHtmlFormattedText(final StringBuffer buffer)
    {
        buffer.append("<table ");
        buffer.append("style=\"");
        buffer.append("font-size: ");
        buffer.append(FONT_SIZE);
        buffer.append(';');
        buffer.append(" border: 1px solid; width: 100%; padding-top: 15px; padding-bottom: 15px;");
        buffer.append(" margin-top: 5px; margin-bottom:5px;");
        buffer.append("\">");
        buffer.append("<tr>");

        // Append icon.
        buffer.append("<td valign=\"top\">");
        ResourceSwingIcon24 resourceSwingIcon24 = InfoBlock.getIcon24(type);
        // The content ID is built from the icon's file name plus a fixed suffix, so boxes showing
        // the same icon file share one ID. The image is registered with the document root and
        // referenced through a cid: URL.
        String contentID = resourceSwingIcon24.getFileName() + "@company.example";
        putEmbeddedImage(contentID, new URLDataSource(resourceSwingIcon24.getURL()));
        buffer.append("<img src=\"cid:");
        buffer.append(contentID);
        buffer.append("\"/>");
        buffer.append("</td>");

        buffer.append("<td style=\"width:100%\">");
        super.fillWithHtmlFormattedText(buffer);
        buffer.append("</td>");
        buffer.append("</tr>");
        buffer.append("</table>");
    }
}
