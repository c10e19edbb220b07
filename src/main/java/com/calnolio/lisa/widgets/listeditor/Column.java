package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Defines basic functionality for a column, i.e. its getter/setter and cell type.
 */
public interface Column<T> {
    /**
     * columnIndex lets one Column implementation serve several table columns.
     */
    Object getValue(T item, int columnIndex);
    /**
     * Returns whether the item was actually changed by the value.
     */
    boolean updateRowObject(T item, Object value, int columnIndex);
    LNCellFormat getCellFormat(T item);

    @NotNull
    Data getColumnLabel(int row);
    LNTableCellType getCellType(T item);
}
