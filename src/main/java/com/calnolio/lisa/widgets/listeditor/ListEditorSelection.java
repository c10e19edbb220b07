/*
 * Wraps an LNTableSelection together with the table, the model and two flags captured when the
 * editor builds it, and answers selection queries for list editor actions. Row queries pass
 * straight through. Column queries add the model's non-scrollable column count, turning table
 * column indices into model column indices. Equality and hash code use only the two flags and the
 * table selection, so the table and model references play no part in comparing selections.
 */
package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableSelection;

/**
 * Provides information about the current selection/state in the {@link ListEditor} widget.
 *
 * @see ListEditor#createEditorSelection()
 */
public final class ListEditorSelection {

    /**
     * Source of every range, row and cell query; the code treats its column indices as lacking the
     * non-scrollable column offset.
     */
    private LNTableSelection tableSelection;
    private LNTable table;
    private boolean emptyRowSelected;
    private boolean headerOrFooterSelected;
    /**
     * Read here only for getNonScrollableColumnCount when converting column indices.
     */
    private ListEditorModel model;

    /**
     * Creates an instance of this class. Should be called by the {@link ListEditor} only.
     */
    ListEditorSelection(LNTableSelection tableSelection, LNTable table, boolean emptyRowSelected, boolean headerOrFooterSelected, ListEditorModel model) {
        super();
        this.tableSelection = tableSelection;
        this.table = table;
        this.emptyRowSelected = emptyRowSelected;
        this.headerOrFooterSelected = headerOrFooterSelected;
        this.model = model;
    }

    /**
     * @return true if the -row- is in the additional empty row and is selected
     */
    public boolean isEmptyRowSelected() {
        return emptyRowSelected;
    }

    /**
     * @return true if at least one column label or the footer-row is selected
     */
    public boolean isHeaderOrFooterSelected() {
        return headerOrFooterSelected;
    }

    public boolean isSelected() {
        return tableSelection.isSelected();
    }

    public boolean isSingleRangeSelected() {
        return tableSelection.isSingleRangeSelected();
    }

    public boolean isSingleCellSelected() {
        return tableSelection.isSingleCellSelected();
    }

    public int getFirstSelectedRow() {
        return tableSelection.getFirstSelectedRow();
    }

    public int getLastSelectedRow() {
        return tableSelection.getLastSelectedRow();
    }

    public int getFirstSelectedColumn() {
        // Example: with one non-scrollable column and a selection starting at table column 0, this
        // returns 1.
        return tableSelection.getFirstSelectedColumn() + model.getNonScrollableColumnCount();
    }

    public int getLastSelectedColumn() {
        return tableSelection.getLastSelectedColumn() + model.getNonScrollableColumnCount();
    }

    public LNTableSelection.CellIterator selectedCellIterator() {
        return tableSelection.selectedCellIterator(table);
    }

    public int getRangeCount() {
        return tableSelection.getRangeCount();
    }

    public LNTableCellRange getRangeAt(int index) {
        return tableSelection.getRangeAt(index);
    }

    public int getFocusedRow() {
        // getFocusedCell is read only after this check, so callers must test isSelected first or
        // catch the exception.
        if (!isSelected())
            throw new IllegalArgumentException("nothing selected!");
        return tableSelection.getFocusedCell().getRow();
    }

    public int getFocusedColumn() {
        if (!isSelected())
            throw new IllegalArgumentException("nothing selected!");
        // Same offset as the other column getters, so focused and selected columns share one index
        // space.
        return tableSelection.getFocusedCell().getColumn() + model.getNonScrollableColumnCount();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListEditorSelection that = (ListEditorSelection) o;

        if (emptyRowSelected != that.emptyRowSelected)
            return false;
        if (headerOrFooterSelected != that.headerOrFooterSelected)
            return false;
        // Table and model are left out, so selections on different tables compare equal when their
        // flags and table selections match.
        if (!tableSelection.equals(that.tableSelection)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields equals compares, keeping equal selections at equal hash
        // codes.
        int result = (emptyRowSelected ? 1 : 0);
        result = 31 * result + (headerOrFooterSelected ? 1 : 0);
        result = 31 * result + tableSelection.hashCode();
        return result;
    }
}
