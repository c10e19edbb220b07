/*
 * Adapts a list of entries to the list-editor model. Every per-cell read and write goes to the
 * Column chosen by column index, and subclasses supply the list through getList and setList. Each
 * mutation fetches the list, changes it, writes it back with setList and then fires modelChanged.
 * Row creation and copying rely on optional factories and throw UnsupportedOperationException when
 * those factories are absent.
 */
package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * AbstractColumnBasedListEditorModel -- List editor model implementation that operates on a list and a list of columns.
 * A Column can create, set and get a value for a specific row in the list-editor, and create values for a column and row.
 *
 * @param <T> the type of the list entries
 */
public abstract class AbstractColumnBasedListEditorModel<T> extends AbstractListEditorModel<T> {
    private final List<Column<T>> columns = new ArrayList<>();

    private final UIContext uiContext;
    private final NewRowObjectCreator<T> newRowObjectCreator;
    private final CopyCreator<T> copyCreator;

    /**
     * Create new AbstractColumnBasedListEditorModel instance
     *
     * @param masterColumnIndex  index of the master column
     * @param uiContext          the system ui-context
     * @param columns            the list of columns
     * @param newRowObjectCreator factory to create new objects for new rows
     * @param copyCreator        factory to create copies of the objects, optional
     */
    protected AbstractColumnBasedListEditorModel(final int masterColumnIndex, final UIContext uiContext, final List<Column<T>> columns, @Nullable final NewRowObjectCreator<T> newRowObjectCreator, @Nullable final CopyCreator<T> copyCreator) {
        super(masterColumnIndex);

        this.uiContext = uiContext;
        this.newRowObjectCreator = newRowObjectCreator;
        this.copyCreator = copyCreator;
        // The given columns are copied into this model's own list, and the column count follows
        // that list rather than the base class count. getColumns returns this internal list
        // itself, not a copy.
        this.columns.addAll(columns);
    }

    public T createNewRowObject(final int rowIndex, final Object masterColumnValue) {
        if (this.newRowObjectCreator == null) {
            throw new UnsupportedOperationException("No object factory found - object creation is not supported!");
        }

        return this.newRowObjectCreator.createNewObject(rowIndex, masterColumnValue);
    }

    public T createCopy(final T original) {
        if (this.copyCreator == null) {
            throw new UnsupportedOperationException("No object copy creator found - copy is not supported!");
        }

        return this.copyCreator.createCopy(original);
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    public List<Column<T>> getColumns() {
        return columns;
    }

    public UIContext getUiContext() {
        return uiContext;
    }

    @Override
    public abstract List<T> getList();

    protected abstract void setList(List<T> items);

    @Override
    public void insertRow(final int rowIndex, final Object masterColumnValue) {
        // The new object is created before the list is touched, so without a factory the exception
        // propagates and the list stays unchanged. rowIndex may equal the list size, which appends
        // the entry.
        final T newTaskRecord = createNewRowObject(rowIndex, masterColumnValue);

        final List<T> list = getList();
        list.add(rowIndex, newTaskRecord);
        // The changed list is handed back through setList before listeners hear of the change.
        setList(list);

        fireModelChanged();
    }

    @Override
    public Object getValue(final int rowIndex, final int columnIndex) {
        Column<T> column = getColumns().get(columnIndex);
        return column.getValue(getList().get(rowIndex), rowIndex);
    }

    @Override
    public void setValue(final int rowIndex, final int columnIndex, final Object aValue) {
        final List<T> list = getList();
        Column<T> column = getColumns().get(columnIndex);
        // The column updates the existing row object at rowIndex; the list entry itself is not
        // replaced.
        column.updateRowObject(list.get(rowIndex), aValue, rowIndex);
        setList(list);

        fireModelChanged();
    }

    @Override
    public void removeRows(final List<Integer> sortedAscending) {
        final List<T> list = getList();
        int counter = 0;

        for (final Integer idx : sortedAscending) {
            list.remove(idx + (counter--));
        }

        setList(list);
        fireModelChanged();
    }

    @Override
    public void moveRow(final int fromRow, final int offset) {
        final List<T> list = getList();
        // offset is relative and applies to the list after removal. For [a, b, c, d] with fromRow
        // 1 and offset 2, removing b gives [a, c, d], and inserting at 3 gives [a, c, d, b].
        list.add(fromRow + offset, list.remove(fromRow));
        setList(list);

        fireModelChanged();
    }

    @Override
    public LNCellFormat getCellFormat(final int rowIndex, final int columnIndex) {
        return getColumns().get(columnIndex).getCellFormat(getList().get(rowIndex));
    }

    @Override
    public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
        // An empty row has no entry, so the master column receives null as its row object and must
        // handle it.
        return getColumns().get(getMasterColumnIndex()).getCellFormat(null);
    }

    @Override
    public LNTableCellType getCellType(final int rowIndex, final int columnIndex) {
        return getColumns().get(columnIndex).getCellType(getList().get(rowIndex));
    }

    @Override
    @NotNull
    public Data getColumnLabel(final int columnIndex, final int rowIndex) {
        return  getColumns().get(columnIndex).getColumnLabel(rowIndex);
    }

    /**
     * Receives the target row index and the master column value exactly as passed to insertRow.
     */
    @FunctionalInterface
    public interface NewRowObjectCreator<T> {
        T createNewObject(final int rowIndex, final Object masterColumnValue);
    }

    @FunctionalInterface
    public interface CopyCreator<T> {
        T createCopy(T original);
    }
}
