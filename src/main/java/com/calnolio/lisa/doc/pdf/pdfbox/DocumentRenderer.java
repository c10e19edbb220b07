/*
 * Root renderer for a MediaDocument; getWriterContext returns the PdfBoxContext given at
 * construction.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.MediaDocument;

final class DocumentRenderer extends AbstractPdfBlock {
    private final PdfBoxContext writer;

    public DocumentRenderer(MediaDocument root, PdfBoxContext writer) {
        super(root);
        this.writer = writer;
    }

    @Override
    PdfBoxContext getWriterContext() {
        return writer;
    }
}
