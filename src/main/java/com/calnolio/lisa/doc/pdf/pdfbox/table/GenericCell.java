/*
 * Provides an easytable cell whose content and minimum height come from a CellContentSupplier and
 * whose drawing goes to a CellContentDrawer bound to a layout Document. The Builder remembers the
 * column span so that copy() can produce a builder with the same settings and span but a different
 * supplier, the path InternalCell uses to build the pieces of a split cell.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.table;

import org.vandeseer.easytable.drawing.Drawer;
import org.vandeseer.easytable.structure.cell.AbstractCell;

import rst.pdfbox.layout.elements.Document;
import rst.pdfbox.layout.text.DrawListener;

final class GenericCell extends AbstractCell {

    /**
     * PDFBox element the content of this table cell will be rendered on.
     */
    private final Document document;

    private final CellContentSupplier contentSupplier;

    private DrawListener drawListener;

    GenericCell(Document document, Builder builder) {
        super(builder);
        this.document = document;
        this.contentSupplier = builder.contentSupplier;
    }

    @Override
    public float getMinHeight() {
        // For example a supplier height of 20 with padding 4 at top and bottom gives a minimum
        // height of 28.
        return contentSupplier.height() + getVerticalPadding();
    }

    public void drawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    protected Drawer createDefaultDrawer() {
        // The drawer gets whatever listener is set at the moment this runs; a listener set
        // afterwards does not reach an already created drawer.
        return new CellContentDrawer(this.document, this, contentSupplier.children(), drawListener);
    }

    public static class Builder extends AbstractCellBuilder<GenericCell, Builder> {

        private final Document document;

        private final CellContentSupplier contentSupplier;

        /**
         * Zero means colSpan was never called on this builder, so copy() leaves the copy's span
         * untouched.
         */
        private int span = 0;

        public Builder(Document document, CellContentSupplier contentSupplier) {
            this.document = document;
            this.contentSupplier = contentSupplier;
        }

        public Builder copy(CellContentSupplier contentSupplier) {
            final Builder copy = new Builder(document, contentSupplier);
            // The copy shares the same document but receives the given supplier; only settings and
            // a positive span are carried over.
            copy.settings.fillingMergeBy(settings);
            if (span > 0) {
                copy.colSpan(span);
            }
            return copy;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public Builder colSpan(int colSpan) {
            // Recorded before delegating so copy() can reapply the same span.
            this.span = colSpan;
            return super.colSpan(colSpan);
        }

        @Override
        public GenericCell build() {
            return new GenericCell(this.document, this);
        }
    }
}
