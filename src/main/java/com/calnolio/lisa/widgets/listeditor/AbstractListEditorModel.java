package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A convenience base-implementation of {@link ListEditorModel} that handles the model listeners and provides methods to conveniently fire change events.
 *
 * @param <T> the type of the entries in the list.
 */
public abstract class AbstractListEditorModel<T> implements ListEditorModel {
    /**
     * The list does not reject duplicates, so the same listener added twice is notified twice.
     */
    private final List<ListEditorModelListener> listeners = new ArrayList<>();
    private final int masterColumnIndex;
    private final int columnCount;
    private final LNTableCellType cellType;

    private int rowLabelColumnCount = 0;
    /**
     * One header row of column labels and no row-label columns unless a subclass changes this.
     */
    private int columnLabelRowCount = 1;
    private Data printHeadline = (Data) Text.NIL;
    private boolean rowDuplicateAble = false;
    private boolean hasFooter = false;

    private ViewModelIndexHandler indexHandler;
    private ViewModeState viewModeState = ViewModeState.RUNNING;

    protected AbstractListEditorModel(int masterColumnIndex) {
        this(masterColumnIndex, 1, LNTableCellType.NO_COPY_PASTE_SUPPORTED);
    }

    protected AbstractListEditorModel(int masterColumnIndex, LNTableCellType cellType) {
        this(masterColumnIndex, 1, cellType);
    }

    /**
     * cellType may be null; it is then returned as-is for every cell.
     */
    protected AbstractListEditorModel(int masterColumnIndex, int columnCount, @Nullable LNTableCellType cellType) {
        this.masterColumnIndex = masterColumnIndex;
        this.columnCount = columnCount;
        this.cellType = cellType;
    }

    /**
     * Get a tooltip for the specified row index and column index.
     *
     * @param rowIndex the index of the row to get the tooltip for
     * @param columnIndex the index of the column to get the tooltip for
     *
     * @return a {@link Data}-instance containing the tooltip, returns {@link Text#NIL} if no tooltip is needed, never returns NULL!
     */
    @NotNull
    public Data getToolTip(final int rowIndex, final int columnIndex) {
        return  (Data) Text.NIL;
    }

    protected abstract List<T> getList();

    protected final void setColumnLabelRowCount(int columnLabelRowCount) {
        this.columnLabelRowCount = columnLabelRowCount;
    }

    protected final void setRowLabelColumnCount(int rowLabelColumnCount) {
        this.rowLabelColumnCount = rowLabelColumnCount;
    }

    protected final void setPrintHeadline(@NotNull Data printHeadline) {
        this.printHeadline = printHeadline;
    }

    protected final void setIsRowDuplicateAble(boolean rowDuplicateAble) {
        this.rowDuplicateAble = rowDuplicateAble;
    }

    public boolean isMasterColumnValueInsertable(final Object masterColumnValue) {
        return true;
    }

    @Override
    public boolean showColumnLabels() {
        return true;
    }

    @Override
    public boolean isRowRemovable(final int rowIndex) {
        return true;
    }

    @Override
    public int getNonScrollableColumnCount() {
        return getRowLabelColumnCount();
    }

    @Override
    public int getColumnLabelCellSpanning(int rowIndex, int columnIndex) {
        return 1;
    }

    @Override
    public int getColumnLabelRowCount() {
        return columnLabelRowCount;
    }

    @Override
    @NotNull
    public Data getRowLabel(int rowIndex, int columnIndex) {
        return (Data) Text.NIL;
    }

    @Override
    public final int getRowLabelColumnCount() {
        return rowLabelColumnCount;
    }

    @Override
    public int getMasterColumnIndex() {
        return masterColumnIndex;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public LNTableCellType getCellTypeForMasterColumnInEmptyRow() {
        return cellType;
    }

    @Override
    public LNTableCellType getCellType(int rowIndex, int columnIndex) {
        return cellType;
    }

    @Override
    @NotNull
    public final Data getPrintHeadline() {
        return printHeadline;
    }

    /**
     * duplicate a row at given index; not supported by default, override this to support it
     *
     * @param rowIndex where the duplicate row will be placed
     */
    @Override
    public void duplicateRow(int rowIndex) {
        throw new UnsupportedOperationException();
    }

    /**
     * you can overwrite this method in a model to disable allowed positions for new empty rows
     *
     * @return true:  new empty row is directly after a row at given index
     *         false: new empty row directly after every existing row
     */
    @Override
    public boolean isEmptyRowAddableAfter(int rowIndex) {
        // by default all rows
        return true;
    }

    /**
     * Set the view model row-index handler to use when indices are modified by the filterable
     */
    @Override
    public final void setViewModelRowIndexHandler(final ViewModelIndexHandler indexHandler) {
        this.indexHandler = indexHandler;
    }

    /**
     * Fails fast when used before the view model has set the handler.
     */
    public ViewModelIndexHandler getIndexHandler() {
        if(indexHandler == null) {
            throw new IllegalStateException("snh: index-handler has not been set yet, should be handled by ListEditorViewModel!");
        }

        return indexHandler;
    }

    /**
     * Return true, if the row at specified index is a 'duplicate-able' row in the table, i.e. a new row may be added by duplicating the row
     */
    @Override
    public final boolean isRowDuplicateAble(int rowIndex) {
        return rowDuplicateAble;
    }

    @Override
    public boolean isRowMovable(int rowIndex, MoveDirection moveDirection) {
        return true;
    }

    @Override
    public void removeRows(List<Integer> sortedAscending) {
        int counter = 0;

        for(int row : sortedAscending) {
            // Indices shift after each removal, so the k-th ascending index is reduced by k. Input
            // must be sorted ascending with no duplicates.
            getList().remove(row + (counter--));
        }

        fireModelChanged();
    }

    @Override
    public String getReference(int rowIndex, int columnIndex) {
        return null;
    }

    @Override
    public final int getRowCount() {
        return getList().size();
    }

    @Override
    public void moveRow(int fromIndex, int toIndex) {
        // toIndex is an offset from fromIndex, counted after the element has been removed.
        T object = getList().remove(fromIndex);
        getList().add(fromIndex + toIndex, object);
        fireModelChanged();
    }

    @Override
    public boolean hasFooterRow() {
        return hasFooter;
    }

    @Override
    public int getFooterCellSpanning(int columnIndex) {
        return 1;
    }

    @Override
    public Object getFooterValue(int columnIndex) {
        return null;
    }

    @Override
    public LNCellFormat getFooterCellFormat(int columnIndex) {
        return null;
    }

    protected final void setHasFooterRow(boolean hasFooterRow) {
        this.hasFooter = hasFooterRow;
    }

    @Override
    public final void addModelListener(final ListEditorModelListener listener) {
        // Returns early if add reports no change. A listener joining while paused is brought into
        // the PAUSED state so it matches the model.
        if(!listeners.add(listener)) {
            return;
        }

        if(viewModeState == ViewModeState.PAUSED) {
            listener.setViewModeState(viewModeState);
        }
    }

    @Override
    public final void removeModelListener(final ListEditorModelListener listener) {
        // A listener leaving while paused is set back to RUNNING so it is not left paused.
        if(!listeners.remove(listener)) {
            return;
        }

        if(viewModeState == ViewModeState.PAUSED) {
            listener.setViewModeState(ViewModeState.RUNNING);
        }
    }

    @Override
    public void startChange() {
        // nothing to do
    }

    @Override
    public void endChange() {
        // nothing to do
    }

    @Override
    public void startMoveRows() {
        // nothing to do
    }

    @Override
    public void endMoveRows() {
        // nothing to do
    }

    @Override
    public void setViewModeState(ViewModeState viewModeState) {
        // Setting the current state again is a caller error and is checked only when assertions
        // are enabled.
        assert this.viewModeState != viewModeState;

        // Listeners are told before the field changes, so during the callback getViewModeState
        // still returns the old state.
        listeners.forEach(l -> l.setViewModeState(viewModeState));
        this.viewModeState = viewModeState;
    }

    @Override
    public ViewModeState getViewModeState() {
        return viewModeState;
    }

    @SuppressWarnings("WeakerAccess")
    protected void fireModelChanged() {
        listeners.forEach(ListEditorModelListener::modelChanged);
    }

    protected final void fireColumnValueChanged(int rowIndex) {
        listeners.forEach(modelListener -> modelListener.columnValueChanged(rowIndex));
    }
}
