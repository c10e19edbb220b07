/*
 * Renders one list item: its child blocks, written by the base class, wrapped in <li> and </li>.
 */
package com.calnolio.lisa.doc.html.converter.html;

import java.io.IOException;

public class HTMLListBulletBlock extends HTMLMediaBlock {
    @Override
    public void fillWithHtmlFormattedText(StringBuffer stringBuffer, long documentId, boolean includeImages, HTMLModelFileProvider modelFileProvider) throws IOException {
        stringBuffer.append("<li>");
        super.fillWithHtmlFormattedText(stringBuffer, documentId, includeImages, modelFileProvider);
        stringBuffer.append("</li>");
    }
}
