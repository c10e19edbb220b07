/*
 * Single-column editor model in which each row is one element of the given list, with one fixed
 * column label, cell format and cell type. The list object is kept as is rather than copied, so
 * inserts and edits made through the editor change the caller's list, and each such change fires a
 * model change event. setList swaps the whole list and also fires.
 */
package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.List;

import ln.base_data.Data;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

/**
 * A generic model for the ListEditor.
 *
 * Contrasting the AbstractListEditorModel, this model handles a list of objects and allows to modify them.
 *
 * Each row displays one element of the list.
 */
public class SimpleListEditorModel<T> extends AbstractListEditorModel<T> {

    private List<T> items;

    @NotNull
    private final Data columnLabel;

    private final LNCellFormat cellFormat;

    public SimpleListEditorModel(final List<T> items, @NotNull final Data columnLabel,
                                 final LNCellFormat cellFormat, final LNTableCellType cellType) {

        super(0, cellType);
        this.items = items;
        this.columnLabel = columnLabel;
        this.cellFormat = cellFormat;
    }

    @Override
    public boolean isMasterColumnValueInsertable(final Object modelObject) {
        // Duplicates are rejected: a value already present according to equals cannot be inserted.
        return !items.contains(modelObject);
    }

    @Override
    public void insertRow(final int row, final Object modelObject) {
        // The object is inserted at the row index and later rows shift down; the held list must
        // support add.
        items.add(row, (T)modelObject);
        fireModelChanged();
    }

    @Override
    public Object getValue(final int row, final int col) {
        // The column is ignored because there is only one column.
        return items.get(row);
    }

    @Override
    public void setValue(final int row, final int col, final Object value) {
        // No event fires when the new value equals the current one.
        if (Util.equals(items.get(row), value)) return;
        items.set(row, (T)value);
        fireModelChanged();
    }

    @NotNull @Override
    public Data getColumnLabel(final int col, final int headRow) {
        return columnLabel;
    }

    @Override
    public LNCellFormat getCellFormat(final int row, final int col) {
        return cellFormat;
    }

    @Override
    public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
        return cellFormat;
    }

    @Override
    protected List<T> getList() {
        return items;
    }

    protected void setList(final List<T> items) {
        // Listeners are told to reload after the list is swapped.
        this.items = items;
        fireModelChanged();
    }
}
