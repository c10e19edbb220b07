package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.List;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model used by {@link ListEditor} to fill the cells of the internal {@link com.calnolio.lisa.widgets.table.LNTable}.
 */
public interface ListEditorModel {

    /**
     * @return the current number of rows
     */
    int getRowCount();

    /**
     * @return the number of columns
     */
    int getColumnCount();

    /**
     * @return the master column index
     */
    int getMasterColumnIndex();

    /**
     * @param value a possible value for the master column
     * @return return true if the given value can be inserted in the master column
     */
    boolean isMasterColumnValueInsertable(Object value);

    /**
     * @return True if column labels are to be shown.
     */
    boolean showColumnLabels();

    /**
     * @param row the index of the row
     * @return true if it is possible to add empty row after given row
     */
    boolean isEmptyRowAddableAfter(int row);

    /**
     * @param row the index of the row
     * @return true if the row can be removed, false if not
     */
    boolean isRowRemovable(int row);

    /**
     * @param row the index of the row
     * @return true if the row can be duplicated by the clone action, false else
     */
    boolean isRowDuplicateAble(int row);

    /**
     * Used by isRowMovable to ask separately about moving up and moving down.
     */
    enum MoveDirection {
        UP,
        DOWN
    }

    /**
     * @param row the index of the row
     * @return true if the row can be moved up or down
     */
    boolean isRowMovable(int row, MoveDirection moveDirection);

    enum ViewModeState {
        PAUSED,
        RUNNING
    }

    /**
     * No-op by default; models that support pausing override both this and getViewModeState.
     */
    default void setViewModeState(ViewModeState state) {}

    /**
     * @return the current view mode state
     */
    default ViewModeState getViewModeState() {
        // Models that do not override this always report RUNNING.
        return ViewModeState.RUNNING;
    }

    ViewModelIndexHandler getIndexHandler();
    void setViewModelRowIndexHandler(ViewModelIndexHandler viewModelIndexHandler);
    /**
     * Inserts a new row at given position.
     */
    void insertRow(int row, Object valueOfMasterColumn);

    /**
     * Moves the given row to the new position.
     */
    void moveRow(int row, int newRow);

    /**
     * Remove selected rows.
     */
    void removeRows(List<Integer> indexes);

    /**
     * Copy and paste the selected row and insert it after selected row.
     * @param row the index of the row to be duplicated and pasted as a new row.
     */
    void duplicateRow(int row);

    /**
     * Returns the object stored in the specified cell
     */
    Object getValue(int row, int column);

    /**
     * Stores the object in the specified cell
     */
    void setValue(int row, int column, @Nullable Object modelValue);

    /**
     * @return the format of the specified cell
     */
    LNCellFormat getCellFormat(int row, int column);

    /**
     * @return the cell format for the master column in empty rows to be used in the table of this list editor model.
     */
    LNCellFormat getCellFormatForMasterColumnInEmptyRow();

    /**
     * Hook for changing the label format before it is used; it does nothing by default.
     */
    default void adjustColumnLabelCellFormat(LNCellFormat labelFormat) {}

    /**
     * @return the cell type of the specified cell
     */
    LNTableCellType getCellType(int row, int column);

    /**
     * @return the default cell type for the master column in empty rows
     */
    LNTableCellType getCellTypeForMasterColumnInEmptyRow();

    /**
     * @return the reference for the specified cell
     */
    String getReference(int row, int column);

    /**
     * @return the number of non-scrolling columns (e.g. line numbers)
     */
    int getNonScrollableColumnCount();

    /**
     * @return the number of column label rows
     */
    int getColumnLabelRowCount();

    /**
     * @return the column label for the given column and row (from top)
     */
    @NotNull
    Data getColumnLabel(int column, int row);

    /**
     * @return the spanned cells of a column label
     */
    public int getColumnLabelCellSpanning(int row, int column);

    /**
     * @return the number of row label columns
     */
    int getRowLabelColumnCount();

    /**
     * @return the row label for the given row (from left) and column
     */
    @NotNull
    Data getRowLabel(int row, int column);

    /**
     * @return the tooltip for the specified cell
     */
    @NotNull
    Data getToolTip(int row, int column);

    /**
     * @return true if the cell can be cut (will not be considered for cut if this method returns false).
     */
    default boolean isCutAvailable(int row, int column) {
        return true;
    }

    /**
     * @return true if the model has a footer row
     */
    boolean hasFooterRow();

    /**
     * @param row the index of the row
     * @return the number of cells spanned in row
     */
    int getFooterCellSpanning(int row);

    /**
     * @param column the index of the column
     * @return the cell value of footer row
     */
    Object getFooterValue(int column);

    /**
     * @return the cell format of footer row
     */
    LNCellFormat getFooterCellFormat(int column);

    /**
     * @return the headline printed for this editor
     */
    @NotNull
    Data getPrintHeadline();

    /**
     * Starts a change, i.e. a sequence of model updates.
     */
    void startChange();

    /**
     * Ends a change started by {@link #startChange()}
     */
    void endChange();
    /**
     * Brackets a row move and must be paired with endMoveRows().
     */
    void startMoveRows();

    void endMoveRows();


    /**
     * Adds the given listener to this model.
     */
    void addModelListener(ListEditorModelListener listener);

    /**
     * Removes the given listener from this model.
     */
    void removeModelListener(ListEditorModelListener listener);

    /**
     * Returns the (exclusive) maximum number of rows permitted.
     * (default: no maximum)
     */
    default int getMaxRowCount() {
        // Exclusive limit: a row index is accepted only while it is below this value, so with 10
        // the rows are 0 to 9.
        return Integer.MAX_VALUE;
    }
}
