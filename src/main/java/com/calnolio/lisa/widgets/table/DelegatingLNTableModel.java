/*
 * Forwards every LNTableModel call to a wrapped model and returns its answers unchanged, so a
 * subclass can override chosen data, label or size queries while the rest comes from the delegate.
 * The wrapper holds only the final delegate reference and no data, so the row, column and label
 * counts it reports match the delegate's unless a subclass overrides them.
 */
package com.calnolio.lisa.widgets.table;

import java.awt.Dimension;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class DelegatingLNTableModel implements LNTableModel {
    private final LNTableModel delegate;

    public DelegatingLNTableModel(LNTableModel delegate) {
        this.delegate = delegate;
    }

    /**
     * Editing-cell handlers and model listeners are registered on the delegate itself; this
     * wrapper keeps no list of them.
     */
    @Override
    public void addTableEditingCellHandler(LNTableEditingCellHandler handler) {
        delegate.addTableEditingCellHandler(handler);
    }

    @Override
    public void removeTableEditingCellHandler(LNTableEditingCellHandler handler) {
        delegate.removeTableEditingCellHandler(handler);
    }

    @Override
    public void addTableModelListener(LNTableModelListener listener) {
        delegate.addTableModelListener(listener);
    }

    @Override
    public void removeTableModelListener(LNTableModelListener listener) {
        delegate.removeTableModelListener(listener);
    }

    /**
     * The caller's Dimension is passed on as the same instance, so whatever the delegate writes
     * into it reaches the caller; nothing is returned.
     */
    @Override
    public void getSpanning(int row, int column, Dimension size) {
        delegate.getSpanning(row, column, size);
    }

    @Override
    public LNTableCellType getCellType(int row, int column) {
        return delegate.getCellType(row, column);
    }

    /**
     * Label rows and label columns are addressed with negative indices in the table's selection
     * code: with 2 label rows, rows -2 and -1 stand for them.
     */
    @Override
    public int getColumnLabelRowCount() {
        return delegate.getColumnLabelRowCount();
    }

    @Override
    public int getRowLabelColumnCount() {
        return delegate.getRowLabelColumnCount();
    }

    @Override
    public Object getDataItem(int row, int column) {
        return delegate.getDataItem(row, column);
    }

    @Override
    public void setDataItems(DataItem[] items) {
        delegate.setDataItems(items);
    }

    @Override
    public String getCellComment(int row, int column, boolean isHoverText) {
        return delegate.getCellComment(row, column, isHoverText);
    }

    @Override
    public @NotNull Data getToolTip(int row, int column, boolean includeSupport) {
        return delegate.getToolTip(row, column, includeSupport);
    }

    @Override
    public @NotNull Symbol getSymbol(int row, int column) {
        return delegate.getSymbol(row, column);
    }

    @Override
    public int getRowCount() {
        return delegate.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    @Override
    public Object getColumnLabel(int row, int column) {
        return delegate.getColumnLabel(row, column);
    }

    @Override
    public Object getRowLabel(int row, int column) {
        return delegate.getRowLabel(row, column);
    }

    @Override
    public boolean isBreakableAfterColumn(int column) {
        return delegate.isBreakableAfterColumn(column);
    }

    @Override
    public boolean isBreakableAfterRow(int row) {
        return delegate.isBreakableAfterRow(row);
    }

    @Override
    public void localeChanged() {
        delegate.localeChanged();
    }
}
