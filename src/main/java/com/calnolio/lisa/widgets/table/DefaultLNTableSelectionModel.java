package com.calnolio.lisa.widgets.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Selection model of an LNTable. It holds one LNTableSelection and replaces it as a whole on every
 * change.
 */
public class DefaultLNTableSelectionModel extends AbstractLNTableSelectionModel {

    private LNTable table;

    /**
     * If set to <code>true</code>, table boundaries will always be added to the
     * row- and columnranges of the <code>selection</code> object.
     * 
     */
    private boolean a1Selection = false;

    /**
     * Starts as EMPTY and is only replaced through setSelection.
     */
    private LNTableSelection selection = LNTableSelection.EMPTY;

    private boolean selectionVetoed;

    /**
     * Policy 1 limits the selection to a single cell; see setSelectionPolicy.
     */
    private int selectionPolicy = 3;

    public DefaultLNTableSelectionModel(LNTable table) {
        this.table = table;
    }

    @Override
    public boolean isA1Selection() {
        return a1Selection;
    }

    @Override
    public void setA1Selection(boolean a1Selection) {
        this.a1Selection = a1Selection;
    }

    @Override
    public LNTableSelection getSelection() {
        return selection;
    }

    /**
     * Sets the selection. The new selection is clipped to the table and only applied if the
     * listeners accept it or the event is forcing.
     */
    @Override
    public void setSelection(LNTableSelection selection, boolean makeVisible, boolean forcing) {
        selectionVetoed = false;

        // Expansion runs before clipping so that ranges stretched to the edges are still trimmed
        // to the table.
        if (a1Selection) {
            selection = expandToEdges(selection);
        }

        selection = clipToTable(selection);

        // Nothing is fired when the clipped selection equals the current one, and selectionVetoed
        // then stays false.
        if (!this.selection.equals(selection)) {
            // A focused cell that cannot be traversed drops the whole selection, not only the
            // focus.
            if (selection.getFocusedCell() != null && !table.isTraversable(selection.getFocusedCell())) {
                selection = LNTableSelection.EMPTY;
            }
            LNTableSelectionEvent event = new LNTableSelectionEvent(this, this.selection, selection, forcing);

            boolean vetoed = fireVetoSelection(event);

            // The new selection is stored and announced when fireVetoSelection returns true or the
            // event is forcing. Otherwise the old selection stays.
            if (vetoed || event.isForcing()) {
                this.selection = selection;
                fireSelectionEvent(event);
            }

            // Stores the inverse of the fireVetoSelection result, which selectionWasVetoed
            // reports.
            selectionVetoed = !vetoed;
        }
        if (makeVisible) {
            // Reads the stored selection. If the change was not applied, the previous select cell
            // is the one made visible.
            if (this.selection.getVirtualKeyboardSelectCell() != null) {
                table.makeVisible(this.selection.getVirtualKeyboardSelectCell(), selection.getVisibilityPosition());
            }
        }
    }

    @Override
    public boolean selectionWasVetoed() {
        return selectionVetoed;
    }

    /**
     * Label rows and columns have negative indices, so the first traversable row is minus the
     * number of column label rows. With 2 column label rows that is row -2. A range starting there
     * is stretched to the last data row, and likewise for columns.
     */
    private LNTableSelection expandToEdges(LNTableSelection selection) {

        LNTableModel m = table.getModel();

        int firstTraversableRow = 0 - m.getColumnLabelRowCount();
        int firstTraversableColumn = 0 - m.getRowLabelColumnCount();
        int lastColumn = m.getColumnCount();
        int lastRow = m.getRowCount();

        boolean changed = false;

        LNTableCellRange[] ranges = new LNTableCellRange[selection.getRangeCount()];

        for (int i = 0; i < selection.getRangeCount(); i++) {

            LNTableCellRange range = selection.getRangeAt(i);
            LNTableCell firstPos = range.getFirstPosition();

            // A range starting at the top-left corner replaces every range with the full table,
            // and the loop stops.
            if (firstPos.getRow() == firstTraversableRow && firstPos.getColumn() == firstTraversableColumn) {
                // first cell selected - select all
                ranges = getFullTableRanges();
                changed = true;
                break;
            } else if (firstPos.getRow() == firstTraversableRow) {
                // column label selected - extend down to the last row
                LNTableCell lastPos = new LNTableCell(lastRow - 1, range.getLastPosition().getColumn());
                ranges[i] = new LNTableCellRange(range.getFirstPosition(), lastPos);
                changed = true;
            } else if (firstPos.getColumn() == firstTraversableColumn) {
                // row label selected - extend to the last column
                LNTableCell lastPos = new LNTableCell(range.getLastPosition().getRow(), lastColumn - 1);
                ranges[i] = new LNTableCellRange(range.getFirstPosition(), lastPos);
                changed = true;
            } else {
                ranges[i] = range;
            }
        }

        // An unchanged selection is returned as the same object.
        if (changed) {
            selection = new LNTableSelection(ranges, selection.getFocusedCell(), selection
                    .getVirtualKeyboardTraverseCell(), selection.getVirtualKeyboardSelectCell());
        }

        return selection;
    }

    /**
     * Returns whether the cell at the passed position is selected.
     * 
     * @param pos the table position
     * @return <code>true</code> if the cell is selected, else <code>false</code>.
     */
    public boolean isSelected(LNTableCell pos) {
        return selection != null && selection.contains(pos);
    }

    @Override
    public void setSelectionPolicy(int selectionPolicy) {
        this.selectionPolicy = selectionPolicy;
        if (!selection.isSelected()) {
            return;
        }
        // Switching to policy 1 collapses a multi-cell selection to its focused cell, forcing the
        // change so listeners cannot keep the old one.
        if (this.selectionPolicy == SELECT_SINGLE && !selection.isSingleCellSelected()) {
            setSelection(new LNTableSelection(selection.getFocusedCell()), false, true);
        }
    }

    @Override
    public int getSelectionPolicy() {
        return this.selectionPolicy;
    }

    /**
     * Selects all cells in the table (including row and column labels).
     * 
     */
    @Override
    public void selectAll(boolean forcing) {
        // The focused cell becomes the focus and both keyboard cells of the new selection.
        LNTableCell anchor = selection.getFocusedCell();

        setSelection(new LNTableSelection(getFullTableRanges(), anchor, anchor, anchor), true, forcing);
    }

    /**
     * Clears the cell selection.
     * 
     */
    @Override
    public void clearSelection(boolean forcing) {
        setSelection(LNTableSelection.EMPTY, true, forcing);
    }

    /**
     * Returns an array of <code>LNTableCellRange</code> objects which describe a full selection of the table.
     * Selects all data cells, row and column labels.
     * 
     * @return an array of <code>LNTableCellRange</code> objects.
     */
    private LNTableCellRange[] getFullTableRanges() {
        // Returns null when the table has no cell at all. Example: 3 rows, 4 columns, 1 row label
        // column and 2 column label rows give data (0,0)-(2,3), row labels (0,-1)-(2,-1), corner
        // (-2,-1)-(-1,-1) and column labels (-2,0)-(-1,3).
        if (table.getModelHandler().getColumnCount() == 0 && table.getModelHandler().getRowLabelColumnCount() == 0) {
            return null;
        }
        if (table.getModelHandler().getRowCount() == 0 && table.getModelHandler().getColumnLabelRowCount() == 0) {
            return null;
        }

        Vector ranges = new Vector();

        // select all data cells
        if (table.getModelHandler().getRowCount() > 0 && table.getModelHandler().getColumnCount() > 0) {
            int lastRow = table.getModelHandler().getRowCount() - 1;
            int lastColumn = table.getModelHandler().getColumnCount() - 1;
            LNTableCell start = new LNTableCell(0, 0);
            LNTableCell end = new LNTableCell(lastRow, lastColumn);

            ranges.add(new LNTableCellRange(start, end));
        }

        // select all row labels
        if (table.getModelHandler().getRowCount() > 0 && table.getModelHandler().getRowLabelColumnCount() > 0) {
            int lastRow = table.getModelHandler().getRowCount() - 1;
            int lastColumn = -1;
            LNTableCell start = new LNTableCell(0, -table.getModelHandler().getRowLabelColumnCount());
            LNTableCell end = new LNTableCell(lastRow, lastColumn);
            ranges.add(new LNTableCellRange(start, end));
        }

        // select column labels
        if (table.getModelHandler().getColumnLabelRowCount() > 0) {
            // top left edge
            if (table.getModelHandler().getRowLabelColumnCount() > 0) {
                LNTableCell start = new LNTableCell(-table.getModelHandler().getColumnLabelRowCount(), -table
                        .getModelHandler().getRowLabelColumnCount());
                LNTableCell end = new LNTableCell(-1, -1);
                ranges.add(new LNTableCellRange(start, end));
            }
            if (table.getModelHandler().getColumnCount() > 0) {
                LNTableCell start = new LNTableCell(-table.getModelHandler().getColumnLabelRowCount(), 0);
                LNTableCell end = new LNTableCell(-1, table.getModelHandler().getColumnCount() - 1);
                ranges.add(new LNTableCellRange(start, end));
            }
        }

        if (ranges.size() > 0) {
            return (LNTableCellRange[]) ranges.toArray(new LNTableCellRange[ranges.size()]);
        }

        return null;
    }

    /**
     * Each range is intersected with every block of the full table, so a range over labels and
     * data splits into several ranges.
     */
    private LNTableSelection clipToTable(LNTableSelection s) {
        if (!s.isSelected()) {
            return s;
        }
        LNTableCellRange[] effectiveRange = getFullTableRanges();
        if (effectiveRange == null) {
            return LNTableSelection.EMPTY;
        }

        List ranges = new ArrayList();
        for (int i = 0; i < s.getRangeCount(); i++) {
            LNTableCellRange range = s.getRangeAt(i);
            for (LNTableCellRange element : effectiveRange) {
                LNTableCellRange intersection = range.getIntersection(element);
                if (intersection != null) {
                    ranges.add(intersection);
                }
            }
        }

        if (ranges.size() == 0) {
            return LNTableSelection.EMPTY;
        }

        LNTableCellRange[] ranges2 = (LNTableCellRange[]) ranges.toArray(new LNTableCellRange[ranges.size()]);
        LNTableSelection sel = new LNTableSelection(ranges2, s.getFocusedCell(), s.getVirtualKeyboardTraverseCell(), s
                .getVirtualKeyboardSelectCell());
        // The visibility position is copied separately because the constructor does not take it.
        sel.setVisibilityPosition(s.getVisibilityPosition());

        return sel;
    }

    /**
     * Removes a <code>LNTableCell</code> from an array of <code>LNTableCellRange</code> objects.
     * The passed <code>ranges</code> will not be changed.
     * 
     * @param ranges the ranges to remove the cell from
     * @param cell the cell to remove
     * @return the array of <code>LNTableCellRange</code> objects
     */
    public static LNTableCellRange[] removeSelection(LNTableCellRange[] ranges, LNTableCell cell) {
        if (ranges == null) {
            return null;
        }

        // Null entries are skipped and the ranges are copied into a new vector, so the caller's
        // array is not modified.
        Vector v = new Vector();
        for (LNTableCellRange range : ranges) {
            if (range != null) {
                v.add(range);
            }

        }
        if (v.size() > 0) {
            return removeCellFromRanges(v, cell);
        }
        return null;
    }

    /**
     * Worker method for removing a cell selection.
     * 
     * @param ranges the ranges to remove the cell from; this vector is modified
     * @param cell the cell to remove
     * @return the array of ranges which remains after the selection was removed.
     */
    private static LNTableCellRange[] removeCellFromRanges(Vector<LNTableCellRange> ranges, LNTableCell cell) {

        if (ranges == null || ranges.size() == 0) {
            return null;
        }

        // Ranges that consist of just this cell are dropped entirely.
        LNTableCellRange r = new LNTableCellRange(cell);
        // Matches are collected first and removed afterwards, so the vector is not modified while
        // it is being iterated.
        Vector equalRanges = new Vector();
        for (Iterator it = ranges.iterator(); it.hasNext();) {
            LNTableCellRange element = (LNTableCellRange) it.next();
            if (element.equals(r)) {
                equalRanges.add(element);
            }
        }
        // remove the ranges equal to r
        for (Iterator it = equalRanges.iterator(); it.hasNext();) {
            LNTableCellRange element = (LNTableCellRange) it.next();
            ranges.remove(element);
        }
        // get all overlapped-ranges
        Vector overLappedRanges = new Vector();
        for (Iterator it = ranges.iterator(); it.hasNext();) {
            LNTableCellRange element = (LNTableCellRange) it.next();
            if (element.contains(cell)) {
                overLappedRanges.add(element);
            }
        }
        // replace each overlapped range by the parts around the cell
        for (Iterator it = overLappedRanges.iterator(); it.hasNext();) {
            Vector changedRanges = new Vector();
            LNTableCellRange rng = (LNTableCellRange) it.next();
            if (rng.getFirstPosition().getRow() < cell.getRow()) {
                LNTableCellRange[] splitAbove = rng.cutAfterRow(cell.getRow() - 1);
                changedRanges.add(splitAbove[0]);
            }
            if (rng.getLastPosition().getRow() > cell.getRow()) {
                LNTableCellRange[] splitBelow = rng.cutAfterRow(cell.getRow());
                changedRanges.add(splitBelow[1]);
            }
            if (rng.getFirstPosition().getColumn() < cell.getColumn()) {

                LNTableCellRange[] splitLeft = rng.cutAfterColumn(cell.getColumn() - 1);
                changedRanges.add(splitLeft[0]);
            }
            if (rng.getLastPosition().getColumn() > cell.getColumn()) {
                LNTableCellRange[] splitRight = rng.cutAfterColumn(cell.getColumn());
                changedRanges.add(splitRight[1]);
            }
            ranges.remove(rng);
            // change the ranges for each treatment.
            ranges.addAll(changedRanges);
        }
        if (ranges.size() == 0) {
            return null;
        }
        // toArray allocates a larger array when the vector holds more than one range.
        return ranges.toArray(new LNTableCellRange[1]);
    }

    /**
     * Adds a <code>LNTableCell</code> to an array of <code>LNTableCellRange</code> objects as a range.
     * The passed <code>ranges</code> will not be changed.
     * 
     * @param ranges the ranges to add the cell to
     * @param cell the cell to add
     * @return the array of <code>LNTableCellRange</code> objects
     */
    public static LNTableCellRange[] addSelection(LNTableCellRange[] ranges, LNTableCell cell) {
        // A null cell returns the passed array itself.
        if (cell == null) {
            return ranges;
        }
        if (ranges == null || ranges.length == 0) {
            return new LNTableCellRange[] { new LNTableCellRange(cell) };
        }

        // Copies into an array one element longer, so the passed array stays unchanged.
        LNTableCellRange[] tempRanges = new LNTableCellRange[ranges.length + 1];
        System.arraycopy(ranges, 0, tempRanges, 0, ranges.length);
        tempRanges[tempRanges.length - 1] = new LNTableCellRange(cell);
        return tempRanges;
    }

}
