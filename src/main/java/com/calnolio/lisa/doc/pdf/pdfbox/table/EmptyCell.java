/*
 * Builds a table cell that draws nothing but still takes up layout space, reporting a fixed inner
 * height of 10.8. emptyBuilder starts a builder from given settings and a column span, so the
 * blank cell can match another cell's style and width. A single drawer is created per cell and
 * returned each time the default drawer is requested.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.table;

import org.vandeseer.easytable.drawing.Drawer;
import org.vandeseer.easytable.drawing.DrawingContext;
import org.vandeseer.easytable.drawing.cell.AbstractCellDrawer;
import org.vandeseer.easytable.settings.Settings;
import org.vandeseer.easytable.structure.cell.AbstractCell;

final class EmptyCell extends AbstractCell {

    private final EmptyCellDrawer drawer;

    EmptyCell(EmptyCellBuilder builder) {
        super(builder);
        drawer = new EmptyCellDrawer(this);
    }

    @Override
    protected Drawer createDefaultDrawer() {
        return drawer;
    }

    static EmptyCellBuilder emptyBuilder(Settings settings, int colSpan) {
        return new EmptyCellBuilder(settings).colSpan(colSpan);
    }

    public static class EmptyCellBuilder extends AbstractCellBuilder<EmptyCell, EmptyCellBuilder> {

        public EmptyCellBuilder(Settings settings) {
            // The passed settings are merged into the builder's own settings, which is how styling
            // such as padding and borders carries over to the blank cell.
            this.settings.fillingMergeBy(settings);
        }

        @Override
        protected EmptyCellBuilder self() {
            return this;
        }

        @Override
        public EmptyCell build() {
            return new EmptyCell(this);
        }
    }

    private static class EmptyCellDrawer extends AbstractCellDrawer<EmptyCell> {

        public EmptyCellDrawer(EmptyCell cell) {
            withCell(cell);
        }

        @Override
        public void drawContent(DrawingContext drawingContext) {
            // do not draw anything
        }

        @Override
        protected float calculateInnerHeight() {
            // TODO: Do not hardcode this height but calculate it based on the current font size
            return 10.8f;
        }
    }
}
