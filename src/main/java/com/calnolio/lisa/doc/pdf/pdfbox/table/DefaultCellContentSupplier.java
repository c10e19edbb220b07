/*
 * Supplies fixed cell content: the list passed in is copied into its own list, and the height is
 * the value given, not one computed from the contents.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.table;

import java.util.ArrayList;
import java.util.List;

public final class DefaultCellContentSupplier implements CellContentSupplier {

    private final List<PdfBoxCellContent> children = new ArrayList<>();
    private final float height;

    public DefaultCellContentSupplier(List<PdfBoxCellContent> children, float height) {
        this.children.addAll(children);
        this.height = height;
    }

    @Override
    public List<PdfBoxCellContent> children() {
        // Returns the internal list itself, so callers that change it change this supplier.
        return children;
    }

    @Override
    public float height() {
        return height;
    }
}
