/*
 * Layout block for a list that keeps its ListBlock, so that bullets can read whether the list is
 * ordered and how many items it has.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.ListBlock;

public final class PdfBoxList extends AbstractPdfBlock {
    private final ListBlock listBlock;

    public PdfBoxList(ListBlock listBlock) {
        super(listBlock);
        this.listBlock = listBlock;
    }

    ListBlock getListBlock() {
        return listBlock;
    }
}
