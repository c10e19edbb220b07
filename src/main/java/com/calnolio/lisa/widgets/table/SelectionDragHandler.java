/*
 * Turns mouse drags into selection changes for an LNTable, with every drag position passing
 * through drag(). Inside the panes, the selection becomes one range from the focused cell to the
 * cell under the pointer. Outside them, an auto-scroll timer grows the selection one row and/or
 * column per tick through SelectionAdjuster. Ranges saved by the mouse handler before the drag are
 * placed ahead of the dragged range in every new selection. The timer runs from the first position
 * outside the panes until the selection is set from inside the panes or stop() is called; later
 * drags only change its direction.
 */
package com.calnolio.lisa.widgets.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Timer;

/**
 * Keeps track of a selection drag operation within a table. While the mouse is
 * outside of the table's panes, the selection is extended step by step by a
 * timer.
 *
 */
class SelectionDragHandler {

    /**
     * DIRECTION_NONE means no auto-scroll step applies; each of the other eight values picks one
     * SelectionAdjuster move. directionFor does not always pick the constant named after the
     * pointer's side: a column beyond the content yields the LEFT variants, and a column outside
     * the viewport yields the RIGHT variants.
     */
    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_UP_RIGHT = 2;
    private static final int DIRECTION_RIGHT = 3;
    private static final int DIRECTION_DOWN_RIGHT = 4;
    private static final int DIRECTION_DOWN = 5;
    private static final int DIRECTION_DOWN_LEFT = 6;
    private static final int DIRECTION_LEFT = 7;
    private static final int DIRECTION_UP_LEFT = 8;

    private LNTable table;
    private TableMouseHandler state;
    /**
     * Non-null exactly while auto-scrolling runs; drag() tests it to choose between starting a new
     * timer and redirecting the running one.
     */
    private AutoScrollTimer autoScrollTimer;
    /**
     * Cell under the pointer at the latest drag outside the panes. The KeepRow and KeepColumn
     * moves use it in place of the corner's row or column.
     */
    private int anchorRow;
    private int anchorColumn;
    /**
     * Latest drag position, reread on each timer tick so that a step uses the most recent pointer
     * position.
     */
    private int pointX;
    private int pointY;

    /**
     * Creates a new selection drag handler.
     * 
     * @param table
     *            The handled table
     * @param state
     *            The table's mouse handler, used to retrieve saved selection
     */
    SelectionDragHandler(LNTable table, TableMouseHandler state) {
        this.table = table;
        this.state = state;
    }

    /**
     * Should be called when the drag event's position changes. This triggers
     * the handler to update the selection if the mouse is within the table's
     * panes, or to start/continue auto-scroll if the mouse is outside of those
     * panes.
     * 
     * @param x
     *            The new x position
     * @param y
     *            The new y position
     */
    void drag(int x, int y) {
        pointX = x;
        pointY = y;
        int direction = directionFor(x, y);
        if (direction == DIRECTION_NONE) {
            extendSelection(x, y);
        } else {
            anchorRow = rowFor(x, y);
            anchorColumn = columnFor(x, y);
            // The first step runs at once and the timer adds further steps. A timer that is
            // already running only gets the new direction, so repeated drags outside never create
            // a second timer.
            if (autoScrollTimer == null) {
                autoScrollStep(direction);
                autoScrollTimer = new AutoScrollTimer(new AutoScrollListener(direction));
                autoScrollTimer.start();
            } else {
                autoScrollTimer.setDirection(direction);
            }
        }
    }

    /**
     * Stops auto-scrolling if the mouse is still moving outside of the table
     * panes. Should be called when dragging stops.
     */
    void stop() {
        if (autoScrollTimer != null) {
            autoScrollTimer.stop();
        }
        // The field is cleared even when no timer ran, so the next outside drag starts a fresh
        // timer; calling stop() twice has no further effect.
        autoScrollTimer = null;
    }

    /**
     * Replaces the selection with the saved ranges plus one range from the focused cell to the
     * cell under the pointer. It keeps the focused cell and the virtual keyboard traverse cell,
     * and passes the pointer's cell as the last argument. Nothing changes when the pointer maps to
     * no row or column, or when no cell is focused.
     */
    private void extendSelection(int x, int y) {
        stop();
        LNTableCell cell = table.XYToVirtualCell(x, y);
        if (cell.getRow() == LNTableCell.NO_ROW_OR_COLUMN || cell.getColumn() == LNTableCell.NO_ROW_OR_COLUMN) {
            return;
        }
        LNTableCell origCell = table.getSelectionModel().getSelection().getFocusedCell();
        if (origCell == null) {
            return;
        }
        LNTableCellRange range = new LNTableCellRange(origCell, cell);
        LNTableCellRange[] ranges = new LNTableCellRange[] { range };
        // With two saved ranges, the new array holds three: both saved ranges in order, then the
        // dragged range last.
        if (state.getSavedRanges() != null) {
            ranges = new LNTableCellRange[state.getSavedRanges().length + 1];
            System.arraycopy(state.getSavedRanges(), 0, ranges, 0, state.getSavedRanges().length);
            ranges[ranges.length - 1] = range;
        }
        LNTableCell vktCell = table.getSelectionModel().getSelection().getVirtualKeyboardTraverseCell();
        LNTableSelection selection = new LNTableSelection(ranges, origCell, vktCell, cell);
        table.getSelectionModel().setSelection(selection, true, false);
    }

    private int directionFor(int x, int y) {
        boolean above = false;
        boolean below = false;
        boolean left = false;
        boolean right = false;
        // The flags come from separate table tests, so more than one can be set. The branches
        // below check above first, then below, then the column flags.
        if (table.isRowBeyondContent(y)) {
            above = true;
        }
        if (table.isRowOutsideViewport(y)) {
            below = true;
        }
        if (table.isColumnOutsideViewport(x)) {
            left = true;
        }
        if (table.isColumnBeyondContent(x)) {
            right = true;
        }
        if (above) {
            if (right) {
                // Above the content and beyond the last column, UP_LEFT is chosen only when the
                // scroll sync has a non-zero rowOffset, or a rowCount that is neither 0 nor -9999.
                if (table.getScrollSync().rowOffset != 0
                        || (table.getScrollSync().rowCount != 0 && table.getScrollSync().rowCount != -9999)) {
                    return DIRECTION_UP_LEFT;
                }
                return DIRECTION_NONE;
            } else if (left) {
                return DIRECTION_UP_RIGHT;
            } else if (table.getScrollSync().rowOffset != 0) {
                return DIRECTION_UP;
            }
            return DIRECTION_NONE;
        } else if (below) {
            if (right) {
                return DIRECTION_DOWN_LEFT;
            } else if (left) {
                return DIRECTION_DOWN_RIGHT;
            }
            return DIRECTION_DOWN;
        } else if (right) {
            // With no row flag set, LEFT requires the same rowCount test as the up-left case.
            if (table.getScrollSync().rowCount != 0 && table.getScrollSync().rowCount != -9999) {
                return DIRECTION_LEFT;
            }
            return DIRECTION_NONE;
        } else if (left) {
            return DIRECTION_RIGHT;
        }
        return DIRECTION_NONE;
    }

    /**
     * When the pointer has no row, an upward direction clamps it to row 0 and a downward one to
     * the model's last row: with 50 rows, a pointer below the table anchors at row 49. For LEFT,
     * RIGHT or NONE, the row stays the no-row value.
     */
    private int rowFor(int x, int y) {
        LNTableCell cell = table.XYToVirtualCell(x, y);
        int row = cell.getRow();
        if (row == LNTableCell.NO_ROW_OR_COLUMN) {
            int direction = directionFor(x, y);
            if (direction == DIRECTION_UP || direction == DIRECTION_UP_LEFT || direction == DIRECTION_UP_RIGHT) {
                row = 0;
            } else if (direction == DIRECTION_DOWN || direction == DIRECTION_DOWN_LEFT
                    || direction == DIRECTION_DOWN_RIGHT) {
                row = table.getModel().getRowCount() - 1;
            }
        }
        return row;
    }

    private int columnFor(int x, int y) {
        LNTableCell cell = table.XYToVirtualCell(x, y);
        return cell.getColumn();
    }


    private void autoScrollStep(final int direction) {
        // The direction is recomputed from the stored position and the table's current state. When
        // it is NONE, the step falls back to extendSelection, which also stops the timer;
        // otherwise the direction passed in is used, not the recomputed one.
        if (directionFor(pointX, pointY) == DIRECTION_NONE) {
            extendSelection(pointX, pointY);
        } else {
            LNTableSelection selection = new SelectionAdjuster(table.getSelectionModel().getSelection(),
                    state.getSavedRanges(), anchorRow, anchorColumn).adjust(direction);
            table.getSelectionModel().setSelection(selection, true, false);
        }
    }

    private class AutoScrollTimer extends Timer {

        /**
         * Swing timers repeat by default and wait this same delay before their first tick, so
         * after the immediate step in drag(), further steps follow every 75 ms.
         */
        private static final int DELAY_MS = 75;

        private AutoScrollListener listener;

        public AutoScrollTimer(AutoScrollListener listener) {
            super(DELAY_MS, listener);
            this.listener = listener;
        }

        private void setDirection(int direction) {
            // Writes the shared listener's field, so the next tick steps in the new direction
            // without restarting the timer.
            listener.direction = direction;
        }

    }

    private class AutoScrollListener implements ActionListener {

        private int direction;

        public AutoScrollListener(int direction) {
            this.direction = direction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            autoScrollStep(direction);
        }

    }

    /**
     * Computes the selection one auto-scroll step later. It finds the range holding the focused
     * cell and moves that range's corner opposite the focused cell one cell in the given
     * direction. It then returns the saved ranges plus the moved range.
     */
    private static class SelectionAdjuster {

        private final LNTableSelection selection;
        private final LNTableCellRange[] ranges;
        private final int anchorRow;
        private final int anchorColumn;

        public SelectionAdjuster(LNTableSelection selection, LNTableCellRange[] ranges, int anchorRow,
                int anchorColumn) {
            this.selection = selection;
            this.ranges = ranges == null ? null : Arrays.copyOf(ranges, ranges.length);
            this.anchorRow = anchorRow;
            this.anchorColumn = anchorColumn;
        }

        /**
         * Each move builds a new corner one cell away from the given corner, then a range from the
         * focused cell to that corner. The KeepColumn moves use anchorColumn as the column: corner
         * (5, 2) with anchorColumn 4 gives (4, 4) moving up and (6, 4) moving down.
         */
        private AdjustResult moveUpKeepColumn(LNTableCell focused, LNTableCell corner) {
            LNTableCell newCorner = new LNTableCell(corner.getRow() - 1, anchorColumn);
            return new AdjustResult(new LNTableCellRange(focused, newCorner), newCorner);
        }

        private AdjustResult moveUpRight(LNTableCell focused, LNTableCell corner) {
            LNTableCell newCorner = new LNTableCell(corner.getRow() - 1, corner.getColumn() + 1);
            return new AdjustResult(new LNTableCellRange(focused, newCorner), newCorner);
        }

        /**
         * The KeepRow moves use anchorRow as the row: corner (3, 7) with anchorRow 1 gives (1, 8)
         * moving right and (1, 6) moving left.
         */
        private AdjustResult moveRightKeepRow(LNTableCell focused, LNTableCell corner) {
            LNTableCell newCorner = new LNTableCell(anchorRow, corner.getColumn() + 1);
            return new AdjustResult(new LNTableCellRange(focused, newCorner), newCorner);
        }

        private AdjustResult moveDownRight(LNTableCell focused, LNTableCell corner) {
            LNTableCell newCorner = new LNTableCell(corner.getRow() + 1, corner.getColumn() + 1);
            return new AdjustResult(new LNTableCellRange(focused, newCorner), newCorner);
        }

        private AdjustResult moveDownKeepColumn(LNTableCell focused, LNTableCell corner) {
            LNTableCell newCorner = new LNTableCell(corner.getRow() + 1, anchorColumn);
            return new AdjustResult(new LNTableCellRange(focused, newCorner), newCorner);
        }

        private AdjustResult moveDownLeft(LNTableCell focused, LNTableCell corner) {
            LNTableCell newCorner = new LNTableCell(corner.getRow() + 1, corner.getColumn() - 1);
            return new AdjustResult(new LNTableCellRange(focused, newCorner), newCorner);
        }

        private AdjustResult moveLeftKeepRow(LNTableCell focused, LNTableCell corner) {
            LNTableCell newCorner = new LNTableCell(anchorRow, corner.getColumn() - 1);
            return new AdjustResult(new LNTableCellRange(focused, newCorner), newCorner);
        }

        private AdjustResult moveUpLeft(LNTableCell focused, LNTableCell corner) {
            LNTableCell newCorner = new LNTableCell(corner.getRow() - 1, corner.getColumn() - 1);
            return new AdjustResult(new LNTableCellRange(focused, newCorner), newCorner);
        }

        /**
         * For range (3, 1) to (7, 4) with focus (3, 1), the first row matches, so the last
         * position (7, 4) moves up to (6, anchorColumn). If the focused row matches neither border
         * row, IllegalStateException is thrown.
         */
        private AdjustResult adjustUpKeepColumn(final LNTableCell focused, LNTableCellRange range) {
            // Move the row of the range that lies opposite to the focused cell.
            if (focused.getRow() == range.getFirstPosition().getRow()) {
                return moveUpKeepColumn(focused, range.getLastPosition());
            }
            if (focused.getRow() == range.getLastPosition().getRow()) {
                return moveUpKeepColumn(focused, range.getFirstPosition());
            }
            throw new IllegalStateException("snh!");
        }

        /**
         * For range (2, 1) to (6, 5) with focus (2, 1), the fixed corner is (6, 5) and the new
         * corner is (5, 6). In a one-row or one-column range, both tests match and give the same
         * value.
         */
        private AdjustResult adjustUpRight(final LNTableCell focused, LNTableCellRange range) {
            // Find the corner of the range that lies opposite to the focused
            // cell. Where the focused cell lies on no border of the range,
            // -9999 is kept as row or column.
            int oldFixedRow = LNTableCell.NO_ROW_OR_COLUMN;
            int oldFixedColumn = LNTableCell.NO_ROW_OR_COLUMN;
            if (focused.getRow() == range.getFirstPosition().getRow()) {
                oldFixedRow = range.getLastPosition().getRow();
            }
            if (focused.getRow() == range.getLastPosition().getRow()) {
                oldFixedRow = range.getFirstPosition().getRow();
            }
            if (focused.getColumn() == range.getLastPosition().getColumn()) {
                oldFixedColumn = range.getFirstPosition().getColumn();
            }
            if (focused.getColumn() == range.getFirstPosition().getColumn()) {
                oldFixedColumn = range.getLastPosition().getColumn();
            }
            return moveUpRight(focused, new LNTableCell(oldFixedRow, oldFixedColumn));
        }

        /**
         * The last column is tested first. For range (2, 1) to (6, 5) with focus (6, 5), the first
         * position (2, 1) moves to (anchorRow, 2); a focused column on neither border throws.
         */
        private AdjustResult adjustRightKeepRow(final LNTableCell focused, LNTableCellRange range) {
            // Move the column of the range that lies opposite to the focused
            // cell.
            if (focused.getColumn() == range.getLastPosition().getColumn()) {
                return moveRightKeepRow(focused, range.getFirstPosition());
            }
            if (focused.getColumn() == range.getFirstPosition().getColumn()) {
                return moveRightKeepRow(focused, range.getLastPosition());
            }
            throw new IllegalStateException("snh!");
        }

        /**
         * For range (2, 1) to (6, 5) with focus (6, 5), the fixed corner is (2, 1) and the new
         * corner is (3, 2).
         */
        private AdjustResult adjustDownRight(final LNTableCell focused, LNTableCellRange range) {
            // Find the corner of the range that lies opposite to the focused
            // cell. Where the focused cell lies on no border of the range,
            // -9999 is kept as row or column.
            int oldFixedRow = LNTableCell.NO_ROW_OR_COLUMN;
            int oldFixedColumn = LNTableCell.NO_ROW_OR_COLUMN;
            if (focused.getRow() == range.getFirstPosition().getRow()) {
                oldFixedRow = range.getLastPosition().getRow();
            }
            if (focused.getRow() == range.getLastPosition().getRow()) {
                oldFixedRow = range.getFirstPosition().getRow();
            }
            if (focused.getColumn() == range.getLastPosition().getColumn()) {
                oldFixedColumn = range.getFirstPosition().getColumn();
            }
            if (focused.getColumn() == range.getFirstPosition().getColumn()) {
                oldFixedColumn = range.getLastPosition().getColumn();
            }
            return moveDownRight(focused, new LNTableCell(oldFixedRow, oldFixedColumn));
        }

        /**
         * For range (3, 1) to (7, 4) with focus (7, 4), the last row matches, so the first
         * position (3, 1) moves down to (4, anchorColumn).
         */
        private AdjustResult adjustDownKeepColumn(final LNTableCell focused, LNTableCellRange range) {
            // Move the row of the range that lies opposite to the focused cell.
            if (focused.getRow() == range.getFirstPosition().getRow()) {
                return moveDownKeepColumn(focused, range.getLastPosition());
            }
            if (focused.getRow() == range.getLastPosition().getRow()) {
                return moveDownKeepColumn(focused, range.getFirstPosition());
            }
            throw new IllegalStateException("snh!");
        }

        /**
         * For range (2, 1) to (6, 5) with focus (2, 5), the fixed corner is (6, 1) and the new
         * corner is (7, 0).
         */
        private AdjustResult adjustDownLeft(final LNTableCell focused, LNTableCellRange range) {
            // Find the corner of the range that lies opposite to the focused
            // cell. Where the focused cell lies on no border of the range,
            // -9999 is kept as row or column.
            int oldFixedRow = LNTableCell.NO_ROW_OR_COLUMN;
            int oldFixedColumn = LNTableCell.NO_ROW_OR_COLUMN;
            if (focused.getRow() == range.getFirstPosition().getRow()) {
                oldFixedRow = range.getLastPosition().getRow();
            }
            if (focused.getRow() == range.getLastPosition().getRow()) {
                oldFixedRow = range.getFirstPosition().getRow();
            }
            if (focused.getColumn() == range.getLastPosition().getColumn()) {
                oldFixedColumn = range.getFirstPosition().getColumn();
            }
            if (focused.getColumn() == range.getFirstPosition().getColumn()) {
                oldFixedColumn = range.getLastPosition().getColumn();
            }
            return moveDownLeft(focused, new LNTableCell(oldFixedRow, oldFixedColumn));
        }

        /**
         * For range (2, 1) to (6, 5) with focus (2, 1), the first column matches, so the last
         * position (6, 5) moves to (anchorRow, 4).
         */
        private AdjustResult adjustLeftKeepRow(final LNTableCell focused, LNTableCellRange range) {
            // Move the column of the range that lies opposite to the focused
            // cell.
            if (focused.getColumn() == range.getLastPosition().getColumn()) {
                return moveLeftKeepRow(focused, range.getFirstPosition());
            }
            if (focused.getColumn() == range.getFirstPosition().getColumn()) {
                return moveLeftKeepRow(focused, range.getLastPosition());
            }
            throw new IllegalStateException("snh!");
        }

        /**
         * For range (2, 1) to (6, 5) with focus (6, 5), the fixed corner is (2, 1) and the new
         * corner is (1, 0).
         */
        private AdjustResult adjustUpLeft(final LNTableCell focused, LNTableCellRange range) {
            // Find the corner of the range that lies opposite to the focused
            // cell. Where the focused cell lies on no border of the range,
            // -9999 is kept as row or column.
            int oldFixedRow = LNTableCell.NO_ROW_OR_COLUMN;
            int oldFixedColumn = LNTableCell.NO_ROW_OR_COLUMN;
            if (focused.getRow() == range.getFirstPosition().getRow()) {
                oldFixedRow = range.getLastPosition().getRow();
            }
            if (focused.getRow() == range.getLastPosition().getRow()) {
                oldFixedRow = range.getFirstPosition().getRow();
            }
            if (focused.getColumn() == range.getLastPosition().getColumn()) {
                oldFixedColumn = range.getFirstPosition().getColumn();
            }
            if (focused.getColumn() == range.getFirstPosition().getColumn()) {
                oldFixedColumn = range.getLastPosition().getColumn();
            }
            return moveUpLeft(focused, new LNTableCell(oldFixedRow, oldFixedColumn));
        }

        /**
         * Returns an empty selection, with no ranges and null cells, when nothing is focused or no
         * range holds the focused cell. Otherwise exactly one adjust method runs for the
         * direction; DIRECTION_NONE or any unknown value leaves result null and throws. The new
         * selection keeps the old focused cell and traverse cell and passes the moved corner as
         * its last argument.
         */
        private LNTableSelection adjust(int direction) {
            LNTableCellRange oldRange = null;
            LNTableCell oldFocusedCell = null;
            LNTableCellRange newRange = null;
            LNTableCell newFocusedCell = null;
            try {
                oldFocusedCell = selection.getFocusedCell();
                oldRange = findFocusedRange();
                if (oldRange == null || oldFocusedCell == null) {
                    return new LNTableSelection(new LNTableCellRange[0], null, null, null);
                }
                AdjustResult result = null;
                if (direction == DIRECTION_UP) {
                    result = adjustUpKeepColumn(oldFocusedCell, oldRange);
                }
                if (direction == DIRECTION_UP_RIGHT) {
                    result = adjustUpRight(oldFocusedCell, oldRange);
                }
                if (direction == DIRECTION_RIGHT) {
                    result = adjustRightKeepRow(oldFocusedCell, oldRange);
                }
                if (direction == DIRECTION_DOWN_RIGHT) {
                    result = adjustDownRight(oldFocusedCell, oldRange);
                }
                if (direction == DIRECTION_DOWN) {
                    result = adjustDownKeepColumn(oldFocusedCell, oldRange);
                }
                if (direction == DIRECTION_DOWN_LEFT) {
                    result = adjustDownLeft(oldFocusedCell, oldRange);
                }
                if (direction == DIRECTION_LEFT) {
                    result = adjustLeftKeepRow(oldFocusedCell, oldRange);
                }
                if (direction == DIRECTION_UP_LEFT) {
                    result = adjustUpLeft(oldFocusedCell, oldRange);
                }
                if (result == null) {
                    throw new IllegalStateException("snh! adjust was called with direction " + direction);
                }
                newRange = result.range;
                newFocusedCell = result.cell;
            } catch (IllegalStateException e) {
                throw e;
            }
            /*
             * There is only one range, except when the user had multiple
             * ranges selected.
             */
            LNTableCellRange[] newRanges = withAppendedRange(newRange);
            LNTableCell newVirtualKeyboardTraverseCell = selection.getVirtualKeyboardTraverseCell();
            return new LNTableSelection(newRanges, oldFocusedCell, newVirtualKeyboardTraverseCell, newFocusedCell);
        }

        /**
         * Builds the saved ranges followed by the given range, or just the given range when none
         * are saved. Ranges of the current selection other than the saved ones are not carried
         * over.
         */
        private LNTableCellRange[] withAppendedRange(LNTableCellRange range) {
            LNTableCellRange[] newRanges = new LNTableCellRange[] { range };
            if (ranges != null) {
                newRanges = new LNTableCellRange[ranges.length + 1];
                System.arraycopy(ranges, 0, newRanges, 0, ranges.length);
                newRanges[newRanges.length - 1] = range;
            }
            return newRanges;
        }

        /**
         * Scans the ranges in index order and returns the first one containing the focused cell,
         * so with overlapping ranges the lowest index wins.
         */
        private LNTableCellRange findFocusedRange() {
            LNTableCell focusedCell = selection.getFocusedCell();
            if (focusedCell == null) {
                return null;
            }
            for (int i = 0; i < selection.getRangeCount(); i++) {
                if (selection.getRangeAt(i).contains(focusedCell)) {
                    return selection.getRangeAt(i);
                }
            }
            return null;
        }

        /**
         * Pairs the moved range with its new corner; adjust() passes the corner as the last
         * argument of the new selection.
         */
        private static class AdjustResult {

            private LNTableCellRange range;
            private LNTableCell cell;

            public AdjustResult(LNTableCellRange range, LNTableCell cell) {
                this.range = range;
                this.cell = cell;
            }

        }


    }

}
