/*
 * Turns keyboard and clipboard commands on an LNTable into selection changes, model updates or
 * focus moves. Clipboard calls go straight to the table's clipboard handler, and deleteSelection
 * writes null into the selected cells through a single model update. traverse and select start
 * from the selection's virtual keyboard cell and call findTraversableCell, which picks a scan by
 * direction code. Each scan steps cell by cell, maps every step to its spanning cell, and accepts
 * the first traversable cell that is not the starting span. When an up or down move runs off the
 * table, handleEdgeTraversal picks an adjacent node of the table's scroll-sync ring and hands the
 * selection and keyboard focus to that node's table.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles user interactions and executes appropriate table actions.
 * <p>
 * Direction codes: 1 up, 2 down, 3 right within row, 4 left within row,
 * 5 row start, 6 row end, 7 page up, 8 page down, 9 next (wrapping),
 * 10 previous (wrapping).
 */
class DefaultTableActionHandler implements TableActionHandler {

    /**
     * The table every action reads and changes, assigned only in the constructor; selection model,
     * model handler, clipboard handler, scroll sync and control model are all reached through it.
     */
    private LNTable table;

    DefaultTableActionHandler(LNTable table) {
        this.table = table;
    }

    /**
     * Copy, paste and cut each forward to the table's clipboard handler; none of them checks
     * editing state or usability here, unlike deleteSelection.
     */
    @Override
    public void copy() {
        table.getClipboardHandler().copySelectionToClipBoard();
    }

    @Override
    public void paste() {
        table.getClipboardHandler().pasteSelectionFromClipBoard();
    }

    @Override
    public void cut() {
        table.getClipboardHandler().cutSelectionToClipBoard();
    }

    /**
     * Returns true only when at least one cell was queued and handed to the model handler. It
     * returns false for a missing or empty selection, an open editor, an unusable table, or a
     * selection whose cells all lack a resettable editor.
     */
    @Override
    public boolean deleteSelection() {
        LNTableSelection selection = table.getSelectionModel().getSelection();
        if (selection == null || selection.getRangeCount() == 0) {
            return false;
        }

        // check if user is editing
        if (table.isEditing()) {
            // Deletion is refused while a cell editor is open, so the model is not reset under an
            // active edit.
            return false;
        }

        // check if the table is usable
        if (!table.isUsable()) {
            return false;
        }

        // create and populate data item array for updating selected cells
        List<DataItem> dataItems = new ArrayList<DataItem>();
        // Ranges are taken in order, and each range row by row and left to right, inclusive at
        // both ends. A range from (1,0) to (2,1) queues (1,0), (1,1), (2,0), (2,1). A cell inside
        // two overlapping ranges is queued once per range.
        for (int i = 0; i < selection.getRangeCount(); i++) {
            LNTableCellRange range = selection.getRangeAt(i);
            for (int j = range.getFirstPosition().getRow(); j <= range.getLastPosition().getRow(); j++) {
                for (int k = range.getFirstPosition().getColumn(); k <= range.getLastPosition().getColumn(); k++) {
                    
                    // check if cell content can be deleted
                    LNCellEditor editor = table.getCellEditor(j, k);
                    // The complex-data test also receives the usability flag, so what counts as a
                    // complex-data editor is decided together with that flag.
                    if (editor == null || ComplexDataCellEditor.isComplexDataCellEditor(editor, table.isUsable())) {
                        // cells without editor or with complex data editors are not reset
                        continue;
                    }
                    
                    // A null value marks the cell to be cleared.
                    dataItems.add(new DataItem(j, k, null));
                }
            }
        }
        if (!dataItems.isEmpty()) {
            DataItem[] itemsArray = new DataItem[dataItems.size()];
            dataItems.toArray(itemsArray);

            // All resets go to the model handler in one setDataItems call rather than one call per
            // cell.
            table.getModelHandler().setDataItems(itemsArray);
            return true;
        }
        return false;
    }

    @Override
    public void selectAll() {
        table.getSelectionModel().selectAll(false);
    }

    /**
     * Moves the single-cell selection one step in the given direction. For down and next-cell it
     * may first offer a row append, and for vertical moves it may pass focus to a neighbouring
     * table.
     */
    @Override
    public void traverse(int direction) {
        // Only a down or next-cell move on a usable table can ask for a new row, and only when the
        // focused cell has nothing further in that direction.
        if (table.isUsable() && (direction == TRAVERSE_DOWN || direction == TRAVERSE_NEXT_CELL)) {

            LNTableCell cell = table.getSelectionModel().getSelection().getFocusedCell();
            // With no focused cell the whole traverse is dropped, including the ordinary move
            // below.
            if (cell == null) {
                return;
            }
            if (findNeighbourCell(cell, direction) == null) {
                // no further traversable cell in this direction
                LNTableUserInteractionEvent event = new LNTableUserInteractionEvent(this,
                        LNTableUserInteractionEvent.ROW_APPEND, createContext(cell));
                table.getControlModel().userInteracted(event);
                // A consumed event ends the traverse here. Otherwise the ordinary move runs as if
                // no event had been sent.
                if (event.isConsumed()) {
                    return;
                }
            }
        }

        // Movement starts from the virtual keyboard traverse cell, not from the focused cell
        // checked above. If that cell is null, both lookups below return the first traversable
        // cell of the table.
        LNTableCell selectionStartCell = table.getSelectionModel().getSelection().getVirtualKeyboardTraverseCell();
        LNTableCell cell = findNeighbourCell(selectionStartCell, direction);

        if (cell != null) {
            // cell is the spanning cell of the target, while foc is the raw stepped-to coordinate
            // and can lie inside a span. The new selection anchors on cell and passes foc in the
            // two remaining positions.
            LNTableCell foc = findCellInDirection(selectionStartCell, direction);
            table.getSelectionModel().setSelection(new LNTableSelection(cell, foc, foc), true, false);

        } else if (direction == TRAVERSE_DOWN || direction == TRAVERSE_UP) {
            // An up or down move with no target here tries the adjacent table in the scroll-sync
            // ring.
            handleEdgeTraversal(direction);
        }

        // Page up and page down reach edge handling after any move inside the table, whether or
        // not a target cell was found.
        if (direction == TRAVERSE_PAGE_DOWN || direction == TRAVERSE_PAGE_UP) {
            handleEdgeTraversal(direction);
        }
    }

    /**
     * Extends the selection by keyboard. Under the single-selection policy it behaves exactly like
     * traverse.
     */
    @Override
    public void select(int direction) {
        int selectionPolicy = table.getSelectionModel().getSelectionPolicy();
        if (selectionPolicy == LNTableSelectionModel.SELECT_SINGLE) {
            traverse(direction);
            return;
        }

        LNTableCell foc = table.getSelectionModel().getSelection().getFocusedCell();
        // The range runs from the focused cell to the neighbour of the virtual keyboard select
        // cell, so the focused cell stays the fixed end.
        LNTableCell selectionStartCell = table.getSelectionModel().getSelection().getVirtualKeyboardSelectCell();
        LNTableCell neighbour = findNeighbourCell(selectionStartCell, direction);
        LNTableCell dest = findCellInDirection(selectionStartCell, direction);
        // If any of the three cells is null the selection is left unchanged. dest is the
        // unadjusted stepped-to cell and is passed as the last argument.
        if (foc != null && neighbour != null && dest != null) {
            table.getSelectionModel().setSelection(new LNTableSelection(new LNTableCellRange(foc, neighbour), foc, foc, dest), true, false);
        }
    }

    /**
     * Calculates the first traversable cell in the current table. The body is
     * searched first, then the top-left corner, the column labels and the row
     * labels.
     *
     * @return the first traversable tablecell, may be either in target body or
     * columnlabel/rowlabel if no target cell is traversable.
     */
    LNTableCell findFirstTraversableCell() {
        // check for target traversables
        if (table.getModelHandler().getColumnCount() > 0 && table.getModelHandler().getRowCount() > 0) {
            // Body cells use zero-based indices and are scanned row by row, left to right, so the
            // top-left traversable body cell wins.
            for (int i = 0; i < table.getModelHandler().getRowCount(); i++) {
                for (int j = 0; j < table.getModelHandler().getColumnCount(); j++) {
                    LNTableCell cell = new LNTableCell(i, j);
                    if (table.isTraversable(cell)) {
                        return cell;
                    }
                }
            }
        }

        // check top-left corner
        if (table.getModelHandler().getColumnLabelRowCount() > 0 && table.getModelHandler().getRowLabelColumnCount() > 0) {
            // Label rows and label columns use negative indices. With 2 column-label rows and 1
            // row-label column, the corner cells are (-2,-1) and (-1,-1).
            for (int i = -table.getModelHandler().getColumnLabelRowCount(); i <= -1; i++) {
                for (int j = -table.getModelHandler().getRowLabelColumnCount(); j <= -1; j++) {
                    LNTableCell cell = new LNTableCell(i, j);
                    if (table.isTraversable(cell)) {
                        return cell;
                    }
                }
            }
        }

        // check column labels
        if (table.getModelHandler().getColumnLabelRowCount() > 0 && table.getModelHandler().getColumnCount() > 0) {
            // Column-label cells pair the negative label rows with the zero-based body columns.
            for (int i = -table.getModelHandler().getColumnLabelRowCount(); i <= -1; i++) {
                for (int j = 0; j < table.getModelHandler().getColumnCount(); j++) {
                    LNTableCell cell = new LNTableCell(i, j);
                    if (table.isTraversable(cell)) {
                        return cell;
                    }
                }
            }
        }
        // check row labels
        if (table.getModelHandler().getRowLabelColumnCount() > 0 && table.getModelHandler().getRowCount() > 0) {
            // Row-label cells pair the body rows with the negative label columns. This region is
            // the last one tried before giving up.
            for (int i = 0; i < table.getModelHandler().getRowCount(); i++) {
                for (int j = -table.getModelHandler().getRowLabelColumnCount(); j <= -1; j++) {
                    LNTableCell cell = new LNTableCell(i, j);
                    if (table.isTraversable(cell)) {
                        return cell;
                    }
                }
            }
        }
        // no traversable cells in all regions -> return null
        return null;
    }

    /**
     * Hands the selection to the table before or after this one in the scroll-sync ring when a
     * vertical move leaves this table.
     */
    private void handleEdgeTraversal(int direction) {
        if (direction != TRAVERSE_UP && direction != TRAVERSE_DOWN
                && direction != TRAVERSE_PAGE_UP
                && direction != TRAVERSE_PAGE_DOWN) {
            // Only the four vertical codes are valid here; any other code throws
            // IllegalStateException.
            throw new IllegalStateException("snh: invalid direction: " + direction);
        }
        // Up and page up use the node that follows this table's node in the ring.
        TableSyncNode s = table.getScrollSync().getNext();
        // Down and page down walk forward until reaching the node whose next is this table's node,
        // which is its predecessor. If the chain reaches null first, s is null and nothing
        // happens.
        if (direction == TRAVERSE_DOWN || direction == TRAVERSE_PAGE_DOWN) {
            while (s != null && s.getNext() != table.getScrollSync()) {
                s = s.getNext();
            }
        }
        if (isNeighbourInDirection(direction, s)) {
            focusNeighbourTable(direction, s);
        }
    }

    /**
     * Carries this table's first selected column over to the neighbour. Down moves land on row 0
     * of that column.
     */
    private void focusNeighbourTable(int direction, TableSyncNode s) {
        int column = table.getSelectionModel().getSelection().getFirstSelectedColumn();
        int row = 0;
        if (direction == TRAVERSE_UP || direction == TRAVERSE_PAGE_UP) {
            // The neighbour's action handler must be a DefaultTableActionHandler, or the cast
            // throws ClassCastException. Its bottom traversable cell is searched from row 0 of the
            // same column.
            LNTableCell cell = ((DefaultTableActionHandler) s.getTable().getKeyHandler().getActionHandler()).findBottomCellInColumn(new LNTableCell(0, column));
            if (cell == null) {
                // no traversals available
                return;
            }
            // Only a single-step up lands on that bottom cell. Page up keeps row 0, but it still
            // needs a traversable bottom cell to go ahead.
            if (direction == TRAVERSE_UP) {
                row = cell.getRow();
            }
        }

        // The neighbour gets its selection and focus before this table's selection is cleared. The
        // column is read before the clear, so it is still valid.
        s.getTable().getSelectionModel().setSelection(new LNTableSelection(row, column), true, true);
        s.getTable().requestFocus();
        table.getSelectionModel().clearSelection(true);
    }

    /**
     * Compares the Y positions of the two tables' parents. A down move is refused when the
     * neighbour's parent is higher (smaller Y), and an up move when it is lower. Equal Y allows
     * both. Example: this table at Y 200 and the neighbour at Y 50 refuses down and allows up.
     */
    private boolean isNeighbourInDirection(int direction, TableSyncNode neighbourTable) {
        if (neighbourTable == null) {
            return false;
        }
        boolean vertScrollable = table.getParent().getY() > neighbourTable.getTable().getParent().getY();
        boolean inverseVertScrollable = table.getParent().getY() < neighbourTable.getTable().getParent().getY();

        boolean goesDown = direction == TRAVERSE_DOWN || direction == TRAVERSE_PAGE_DOWN;
        boolean goesUp = direction == TRAVERSE_UP || direction == TRAVERSE_PAGE_UP;

        return (!goesDown || !vertScrollable) && (!goesUp || !inverseVertScrollable);
    }

    /**
     * Follows down-neighbours (code 2, listed as down in the class comment) until none is left.
     * Each step yields a spanning cell. The last cell reached is returned only if it is
     * traversable; a start with nothing below is itself returned or rejected by the same test.
     */
    private LNTableCell findBottomCellInColumn(LNTableCell cell) {
        LNTableCell bottomCell = cell;
        LNTableCell neighbour = findNeighbourCell(cell, 2);

        while (neighbour != null) {
            bottomCell = neighbour;
            neighbour = findNeighbourCell(neighbour, 2);
        }
        return table.isTraversable(bottomCell) ? bottomCell : null;
    }

    /**
     * Passing true makes the scan return the raw stepped-to coordinate, even when it is hidden
     * under a span.
     */
    private LNTableCell findCellInDirection(LNTableCell cell, int keycode) {
        return findTraversableCell(cell, keycode, true);
    }

    /**
     * Passing false makes the scan return the spanning cell that the step maps to.
     */
    private LNTableCell findNeighbourCell(LNTableCell cell, int keycode) {
        return findTraversableCell(cell, keycode, false);
    }

    /**
     * Steps right up to the last body column and skips cells whose span is the start span or is
     * not traversable. It returns the unadjusted cell, or null at the edge.
     */
    private LNTableCell findNextInRow(LNTableCell cell, LNTableCell startCell) {
        if (cell == null) {
            return null;
        }
        LNTableCell newCell = cell;
        while (newCell.getColumn() < table.getModelHandler().getColumnCount() - 1) {
            newCell = newCell.move(0, 1);
            LNTableCell adjustedCell = table.adjustHiddenCellToSpanningCell(newCell);
            if (startCell.equals(adjustedCell) || !table.isTraversable(adjustedCell)) {
                continue;
            }
            return newCell;
        }
        return null;
    }

    /**
     * Steps left as far as minus the row-label column count, so label columns can be returned.
     */
    private LNTableCell findPreviousInRow(LNTableCell cell, LNTableCell startCell) {
        if (cell == null) {
            return null;
        }
        LNTableCell newCell = cell;
        while (newCell.getColumn() > -table.getModelHandler().getRowLabelColumnCount()) {
            newCell = newCell.move(0, -1);
            LNTableCell adjustedCell = table.adjustHiddenCellToSpanningCell(newCell);
            if (startCell.equals(adjustedCell) || !table.isTraversable(adjustedCell)) {
                continue;
            }
            return newCell;
        }
        return null;
    }

    /**
     * Steps down up to the last body row and returns the first acceptable unadjusted cell.
     */
    private LNTableCell findNextInColumn(LNTableCell cell, LNTableCell startCell) {
        if (cell == null) {
            return null;
        }
        LNTableCell newCell = cell;
        while (newCell.getRow() < table.getModelHandler().getRowCount() - 1) {
            newCell = newCell.move(1, 0);
            LNTableCell adjustedCell = table.adjustHiddenCellToSpanningCell(newCell);
            if (startCell.equals(adjustedCell) || !table.isTraversable(adjustedCell)) {
                continue;
            }
            return newCell;
        }
        return null;
    }

    /**
     * Steps up as far as minus the column-label row count, so label rows can be returned.
     */
    private LNTableCell findPreviousInColumn(LNTableCell cell, LNTableCell startCell) {
        if (cell == null) {
            return null;
        }
        LNTableCell newCell = cell;
        while (newCell.getRow() > -table.getModelHandler().getColumnLabelRowCount()) {
            newCell = newCell.move(-1, 0);
            LNTableCell adjustedCell = table.adjustHiddenCellToSpanningCell(newCell);
            if (startCell.equals(adjustedCell) || !table.isTraversable(adjustedCell)) {
                continue;
            }
            return newCell;
        }
        return null;
    }

    /**
     * Every scan follows one rule: step away from cell and take the first candidate whose spanning
     * cell differs from startCell and is traversable.
     */
    private LNTableCell findTraversableCell(LNTableCell cell, int keycode, boolean allowWrapping) {
        if (cell == null) {
            // With no start cell, every direction lands on the table's first traversable cell.
            return findFirstTraversableCell();
        }

        // Taking the start's spanning cell means a move out of a merged cell skips the rest of
        // that span.
        LNTableCell startCell = table.adjustHiddenCellToSpanningCell(cell);
        switch (keycode) {
            case TRAVERSE_UP:
                return scanUpInColumn(allowWrapping, cell, startCell);
            case TRAVERSE_DOWN:
                return scanDownInColumn(allowWrapping, cell, startCell);
            case TRAVERSE_RIGHT:
                return scanRightInRow(allowWrapping, cell, startCell);
            case TRAVERSE_LEFT:
                return scanLeftInRow(allowWrapping, cell, startCell);
            case TRAVERSE_HOME:
                return scanFromRowStart(allowWrapping, cell, startCell);
            case TRAVERSE_END:
                return scanFromRowEnd(allowWrapping, cell, startCell);
            case TRAVERSE_PAGE_UP:
                return scanPageUp(allowWrapping, cell, startCell);
            case TRAVERSE_PAGE_DOWN:
                return scanPageDown(allowWrapping, cell, startCell);
            case TRAVERSE_NEXT_CELL:
                return scanRightWrapping(allowWrapping, cell, startCell);
            case TRAVERSE_PREVIOUS_CELL:
                return scanLeftWrapping(allowWrapping, cell, startCell);
            default:
                // Unknown codes find nothing, so traverse makes no move inside the table for them.
                return null;
        }
    }

    /**
     * Moves left and wraps to earlier rows. It stops with null only after reaching the leftmost
     * label column of the top column-label row.
     */
    private LNTableCell scanLeftWrapping(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        LNTableCell newCell = cell;
        LNTableCell leftCell;
        while (true) {
            if (newCell.getColumn() > -table.getModelHandler().getRowLabelColumnCount()) {
                newCell = newCell.move(0, -1);
                leftCell = checkCandidateCell(allowWrapping, newCell, startCell);
                if (leftCell != null) {
                    return leftCell;
                }
            } else {
                if (newCell.getRow() == -table.getModelHandler().getColumnLabelRowCount()) {
                    break;
                }
                // At the row's left edge the scan jumps to the last body column of the row above,
                // checks that cell and keeps moving left. With 3 body columns, (2,-1) jumps to
                // (1,2).
                newCell = new LNTableCell(newCell.getRow(), table.getModelHandler().getColumnCount() - 1);
                newCell = newCell.move(-1, 0);
                leftCell = checkCandidateCell(allowWrapping, newCell, startCell);
                if (leftCell != null) {
                    return leftCell;
                }
            }
        }
        return null;
    }

    /**
     * Moves right and wraps to later rows, stopping with null at the last body column of the last
     * body row.
     */
    private LNTableCell scanRightWrapping(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        LNTableCell newCell = cell;
        LNTableCell rightCell;
        while (true) {
            if (newCell.getColumn() < table.getModelHandler().getColumnCount() - 1) {
                newCell = newCell.move(0, 1);
                rightCell = checkCandidateCell(allowWrapping, newCell, startCell);
                if (rightCell != null) {
                    return rightCell;
                }
            } else {
                if (newCell.getRow() == table.getModelHandler().getRowCount() - 1) {
                    break;
                }
                // At the row's right edge the scan jumps to column 0 of the row below, so moving
                // forward never lands on row-label columns. With 3 body columns, (1,2) jumps to
                // (2,0).
                newCell = new LNTableCell(newCell.getRow(), 0);
                newCell = newCell.move(1, 0);
                rightCell = checkCandidateCell(allowWrapping, newCell, startCell);
                if (rightCell != null) {
                    return rightCell;
                }
            }
        }
        return null;
    }

    /**
     * Stops at the last body column; this scan never leaves the row.
     */
    private LNTableCell scanRightInRow(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        LNTableCell newCell = cell;
        while (newCell.getColumn() < table.getModelHandler().getColumnCount() - 1) {
            newCell = newCell.move(0, 1);
            LNTableCell rightCell = checkCandidateCell(allowWrapping, newCell, startCell);
            if (rightCell != null) {
                return rightCell;
            }
        }
        return null;
    }

    /**
     * Can step into row-label columns, down to minus their count.
     */
    private LNTableCell scanLeftInRow(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        LNTableCell newCell = cell;
        while (newCell.getColumn() > -table.getModelHandler().getRowLabelColumnCount()) {
            newCell = newCell.move(0, -1);
            LNTableCell leftCell = checkCandidateCell(allowWrapping, newCell, startCell);
            if (leftCell != null) {
                return leftCell;
            }
        }
        return null;
    }

    /**
     * Stops at the last body row.
     */
    private LNTableCell scanDownInColumn(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        LNTableCell newCell = cell;
        while (newCell.getRow() < table.getModelHandler().getRowCount() - 1) {
            newCell = newCell.move(1, 0);
            LNTableCell downCell = checkCandidateCell(allowWrapping, newCell, startCell);
            if (downCell != null) {
                return downCell;
            }
        }
        return null;
    }

    /**
     * Can step into column-label rows, up to minus their count.
     */
    private LNTableCell scanUpInColumn(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        LNTableCell newCell = cell;
        while (newCell.getRow() > -table.getModelHandler().getColumnLabelRowCount()) {
            newCell = newCell.move(-1, 0);
            LNTableCell upCell = checkCandidateCell(allowWrapping, newCell, startCell);
            if (upCell != null) {
                return upCell;
            }
        }
        return null;
    }

    private LNTableCell scanPageDown(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        // Jumps one visible page minus one row. From row 5 with 10 visible rows the target is row
        // 14, clamped to row 11 when there are 12 rows.
        LNTableCell newCell = cell.move(table.getNumVisibleRows() - 1, 0);
        if (newCell.getRow() > table.getModelHandler().getRowCount() - 1) {
            newCell = new LNTableCell(table.getModelHandler().getRowCount() - 1, newCell.getColumn());
        }
        if (!table.isTraversable(newCell)) {
            // we have reached a non traversable but valid cell
            // we now search the previous cell in the column and take
            // this cell as a candidate
            newCell = findPreviousInColumn(newCell, startCell);
            if (newCell == null) {
                return null;
            }
        }
        // Fallback code 1 (up in the class comment) searches upward when the landing cell's span
        // is not traversable.
        return resolveTraversableCell(allowWrapping, newCell, startCell, 1);
    }

    private LNTableCell scanPageUp(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        // From row 3 with 10 visible rows the target is row -6, clamped to -1 when there is one
        // column-label row.
        LNTableCell newCell = cell.move(-(table.getNumVisibleRows() - 1), 0);
        if (newCell.getRow() < -table.getModelHandler().getColumnLabelRowCount()) {
            newCell = new LNTableCell(-table.getModelHandler().getColumnLabelRowCount(), newCell.getColumn());
        }
        if (!table.isTraversable(newCell)) {
            // we have reached a non traversable but valid cell
            // we now search the next cell in the column and take
            // this cell as a candidate
            newCell = findNextInColumn(newCell, startCell);
            if (newCell == null) {
                return null;
            }
        }
        // Fallback code 2 (down) searches downward when the landing cell's span is not
        // traversable.
        return resolveTraversableCell(allowWrapping, newCell, startCell, 2);
    }

    private LNTableCell scanFromRowEnd(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        // Targets the last body column of the current row, and falls back toward the left with
        // code 4.
        LNTableCell newCell = new LNTableCell(cell.getRow(), table.getModelHandler().getColumnCount() - 1);
        if (!table.isTraversable(newCell)) {
            // find last traversable in row
            newCell = findPreviousInRow(newCell, startCell);
            if (newCell == null) {
                return null;
            }
        }
        return resolveTraversableCell(allowWrapping, newCell, startCell, 4);
    }

    private LNTableCell scanFromRowStart(boolean allowWrapping, LNTableCell cell, LNTableCell startCell) {
        // Targets the first row-label column, or column 0 when there are none, and falls back
        // toward the right with code 3.
        LNTableCell newCell = new LNTableCell(cell.getRow(), -table.getModelHandler().getRowLabelColumnCount());
        if (!table.isTraversable(newCell)) {
            // find first traversable in row
            newCell = findNextInRow(newCell, startCell);
            if (newCell == null) {
                return null;
            }
        }
        return resolveTraversableCell(allowWrapping, newCell, startCell, 3);
    }

    /**
     * Returns null when the landing cell maps to the start span. If its span is traversable it
     * returns the cell or the span, as the flag says; otherwise it returns the neighbour in the
     * fallback direction.
     */
    private LNTableCell resolveTraversableCell(boolean allowWrapping, LNTableCell cell, LNTableCell startCell, int fallbackDirection) {
        LNTableCell newCell = cell;
        LNTableCell adjustedCell = table.adjustHiddenCellToSpanningCell(cell);
        if (!startCell.equals(adjustedCell)) {
            if (table.isTraversable(adjustedCell)) {
                if (allowWrapping) {
                    return cell;
                } else {
                    return adjustedCell;
                }
            }
        } else {
            return null;
        }
        // the spanning cell is not traversable, continue with the neighbour
        // in the fallback direction
        return findNeighbourCell(newCell, fallbackDirection);
    }

    /**
     * Acceptance test shared by the step scans. It returns null for a cell inside the start span
     * or a span that is not traversable, so the caller keeps stepping.
     */
    private LNTableCell checkCandidateCell(boolean allowWrapping, LNTableCell newCell, LNTableCell startCell) {
        LNTableCell adjustedCell = table.adjustHiddenCellToSpanningCell(newCell);
        if (!startCell.equals(adjustedCell)) {
            if (table.isTraversable(adjustedCell)) {
                if (allowWrapping) {
                    return newCell;
                } else {
                    return adjustedCell;
                }
            }
        }
        return null;
    }

    /**
     * Bundles the usability flag, the current selection and the given cell for the ROW_APPEND
     * event.
     */
    private LNTableContext createContext(LNTableCell cell) {
        return new LNTableContext(table.isUsable(), table.getSelectionModel().getSelection(), cell);
    }

}
