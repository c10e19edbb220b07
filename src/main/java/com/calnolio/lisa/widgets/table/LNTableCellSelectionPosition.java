/*
 * Works out the scroll offset that brings a column or row into the visible bottom-right paint area
 * of a TablePainter. Each constant finds the cell's pixel span from tableInfo positions plus the
 * origin, and the visible span from getClipBoundsForPaintArea. DEFAULT scrolls only as far as
 * needed and returns fallback when the cell already fits, while CENTER always centers the cell.
 * Offsets are measured from the position of column or row 0.
 */
package com.calnolio.lisa.widgets.table;

import java.awt.Rectangle;

public enum LNTableCellSelectionPosition {
    DEFAULT {
        @Override
        int columnOffset(TablePainter painter, int cellColumn, int fallback) {
            int cellx1 = painter.tableInfo.getColumnPosition(cellColumn) + painter.tableInfo.getOrigin().x;
            // The next column's start minus 1 gives the cell's last pixel, so spans are inclusive
            // and the width is cellx2 - cellx1 + 1.
            int cellx2 = painter.tableInfo.getColumnPosition(cellColumn + 1) + painter.tableInfo.getOrigin().x - 1;
            Rectangle region = painter.getClipBoundsForPaintArea(TablePainter.AREA_BOTTOM_RIGHT);
            int scrollx1 = region.x;
            int scrollx2 = region.x + region.width - 1;

            // The cell starts at or before the visible left edge, so its left edge is aligned with
            // the region's left edge.
            if (cellx1 <= scrollx1) {
                return painter.tableInfo.getColumnPosition(cellColumn) - painter.tableInfo.getColumnPosition(0);
            } else if (cellx2 > scrollx2) {
                // The cell runs past the right edge, so its right edge is aligned with the
                // region's right edge; with a 200-wide region and a 50-wide cell at 400, the
                // offset is 400 - 150 = 250.
                return painter.tableInfo.getColumnPosition(cellColumn) - painter.tableInfo.getColumnPosition(0)
                        - ((scrollx2 - scrollx1 + 1) - (cellx2 - cellx1 + 1));
            } else {
                // The cell is fully visible, so the caller's current offset is kept.
                return fallback; // return an offset equal to the position in scrollpane
            }
        }

        @Override
        int rowOffset(TablePainter painter, int cellRow, int fallback) {
            int celly1 = painter.tableInfo.getRowPosition(cellRow) + painter.tableInfo.getOrigin().y;
            int celly2 = painter.tableInfo.getRowPosition(cellRow + 1) + painter.tableInfo.getOrigin().y - 1;
            Rectangle region = painter.getClipBoundsForPaintArea(TablePainter.AREA_BOTTOM_RIGHT);
            int scrolly1 = region.y;
            int scrolly2 = region.y + region.height - 1;

            // These are the same three cases as columnOffset, applied to the region's vertical
            // span.
            if (celly1 < scrolly1) {
                return painter.tableInfo.getRowPosition(cellRow) - painter.tableInfo.getRowPosition(0);
            } else if (celly2 > scrolly2) {
                return painter.tableInfo.getRowPosition(cellRow) - painter.tableInfo.getRowPosition(0)
                        - ((scrolly2 - scrolly1 + 1) - (celly2 - celly1 + 1));
            } else {
                return fallback; // return an offset equal to the position in scrollpane
            }
        }
    },

    CENTER {
        @Override
        int columnOffset(TablePainter painter, int cellColumn, int fallback) {
            int cellx1 = painter.tableInfo.getColumnPosition(cellColumn) + painter.tableInfo.getOrigin().x;
            int cellx2 = painter.tableInfo.getColumnPosition(cellColumn + 1) + painter.tableInfo.getOrigin().x - 1;
            Rectangle region = painter.getClipBoundsForPaintArea(TablePainter.AREA_BOTTOM_RIGHT);
            int scrollx1 = region.x;
            int scrollx2 = region.x + region.width - 1;

            // Halving the spare room leaves equal margins on each side; with a 200-wide region and
            // a 50-wide cell at 300, the offset is 300 - 75 = 225.
            int extraSpace = (scrollx2 - scrollx1 + 1) - (cellx2 - cellx1 + 1);

            return painter.tableInfo.getColumnPosition(cellColumn) - painter.tableInfo.getColumnPosition(0) - (extraSpace / 2);
        }

        @Override
        int rowOffset(TablePainter painter, int cellRow, int fallback) {
            int celly1 = painter.tableInfo.getRowPosition(cellRow) + painter.tableInfo.getOrigin().y;
            int celly2 = painter.tableInfo.getRowPosition(cellRow + 1) + painter.tableInfo.getOrigin().y - 1;
            Rectangle region = painter.getClipBoundsForPaintArea(TablePainter.AREA_BOTTOM_RIGHT);
            int scrolly1 = region.y;
            int scrolly2 = region.y + region.height - 1;

            int extraSpace = (scrolly2 - scrolly1 + 1) - (celly2 - celly1 + 1);
            // This centers the cell vertically the same way columnOffset does horizontally.
            return painter.tableInfo.getRowPosition(cellRow) - painter.tableInfo.getRowPosition(0) - (extraSpace / 2);
        }
    };

    /**
     * Computes the view offset for the column of the given cell column index
     */
    abstract int columnOffset(TablePainter painter, int cellColumn, int fallback);

    /**
     * Computes the view offset for the row of the given cell row index
     */
    abstract int rowOffset(TablePainter painter, int cellRow, int fallback);
}
