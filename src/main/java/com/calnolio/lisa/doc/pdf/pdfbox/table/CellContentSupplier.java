package com.calnolio.lisa.doc.pdf.pdfbox.table;

import java.util.List;

/**
 * Content and precomputed height of a table cell, read when the cell is drawn and sized.
 */
public interface CellContentSupplier {

    /**
     * @return the content inside the cell
     */
    List<PdfBoxCellContent> children();

    /**
     * @return height of the content inside the cell
     */
    float height();
}
