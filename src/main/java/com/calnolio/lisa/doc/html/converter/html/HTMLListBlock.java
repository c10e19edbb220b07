/*
 * Wraps its child blocks in <ol> when the source list is ordered and in <ul> otherwise, and
 * renders the children through the base class.
 */
package com.calnolio.lisa.doc.html.converter.html;

import com.calnolio.lisa.doc.html.ListBlock;

import java.io.IOException;

public class HTMLListBlock extends HTMLMediaBlock {
    /**
     * Copied once at construction, so the opening and closing tags always match.
     */
    private boolean ordered;

    public HTMLListBlock(ListBlock listBlock) {
        ordered = listBlock.isOrdered();
    }

    @Override
    public void fillWithHtmlFormattedText(StringBuffer stringBuffer, long documentId, boolean includeImages, HTMLModelFileProvider modelFileProvider) throws IOException {
        if (ordered) {
            stringBuffer.append("<ol>");
        } else {
            stringBuffer.append("<ul>");
        }
        super.fillWithHtmlFormattedText(stringBuffer, documentId, includeImages, modelFileProvider);
        if (ordered) {
            stringBuffer.append("</ol>");
        } else {
            stringBuffer.append("</ul>");
        }
    }
}
