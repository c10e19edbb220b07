/*
 * Renders an info block as a one-row, two-cell table, with the icon for the block's type on the
 * left and its child blocks, rendered by the base class, on the right.
 */
package com.calnolio.lisa.doc.html.converter.html;

import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.util.SymbolUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jvm.ui_svg.resources.ResourceSwingIcon24;

import ln.base_encode.Encodings;

public class HTMLInfoBlock extends HTMLMediaBlock {
    private byte type;

    public HTMLInfoBlock(InfoBlock infoBlock) {
        type = infoBlock.getType();
    }

    @Override
    public void fillWithHtmlFormattedText(StringBuffer stringBuffer, long documentId, boolean includeImages, HTMLModelFileProvider modelFileProvider) throws IOException {
        stringBuffer.append("<table ");
        stringBuffer.append("><tr>");

        stringBuffer.append("<td valign=\"top\">");
        ResourceSwingIcon24 icon = InfoBlock.getIcon24(type);
        // With includeImages, SymbolUtil writes the icon's bytes at its own width and height, and
        // they are embedded as a base64 data URI labelled image/png, so the page needs no separate
        // symbol file.
        if (includeImages) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            SymbolUtil.writeSymbolBytes(bos, icon.getSymbol(), icon.getIconWidth(), icon.getIconHeight());
            String encodedString = Encodings.encodeBase64(bos.toByteArray());
            stringBuffer.append("<img src=\"");
            stringBuffer.append("data:image/png;base64,").append(encodedString);
            stringBuffer.append("\"/>");
        } else {
            // Otherwise the img points to a PNG under ../symbols/ named by getSymbolFileName, and
            // that file has to sit beside the page for the icon to show.
            stringBuffer.append("<img src=\"../symbols/" + MediaDocumentToHTMLConverter.getSymbolFileName(icon.getSymbol()) + ".png");
            stringBuffer.append("\"/>");
        }
        stringBuffer.append("</td>");

        stringBuffer.append("<td ");
        stringBuffer.append(">");
        super.fillWithHtmlFormattedText(stringBuffer, documentId, includeImages, modelFileProvider);
        stringBuffer.append("</td>");

        stringBuffer.append("</tr></table>");
    }

}
