/*
 * Passes every LNTableFormatModel call straight to a wrapped format model, so a subclass can
 * change chosen row heights, column widths or cell formats while the rest comes from the delegate.
 * Reads and writes go to the same delegate, so sizes set through this wrapper are what later
 * getters return, and any other holder of the delegate sees them too.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.ui_scaling.dto.UIScaleContext;

public class DelegatingLNTableFormatModel implements LNTableFormatModel {
    private final LNTableFormatModel delegate;

    public DelegatingLNTableFormatModel(LNTableFormatModel delegate) {
        this.delegate = delegate;
    }

    /**
     * Listeners are stored by the delegate; this wrapper keeps no list of its own.
     */
    @Override
    public void addTableModelListener(LNTableModelListener listener) {
        delegate.addTableModelListener(listener);
    }

    @Override
    public int getResizeColumnIndex(int modelColumnIndex) {
        return delegate.getResizeColumnIndex(modelColumnIndex);
    }

    @Override
    public void removeTableModelListener(LNTableModelListener listener) {
        delegate.removeTableModelListener(listener);
    }

    @Override
    public double getColumnAdjustingWeight(int column) {
        return delegate.getColumnAdjustingWeight(column);
    }

    @Override
    public void setColumnAdjustingWidth(int column, double width) {
        delegate.setColumnAdjustingWidth(column, width);
    }

    /**
     * The scaling context is handed on unchanged, so any scaling of the returned height is done by
     * the delegate.
     */
    @Override
    public int getRowHeight(int row, UIScaleContext scaling) {
        return delegate.getRowHeight(row, scaling);
    }

    @Override
    public void setRowHeight(int row, int height) {
        delegate.setRowHeight(row, height);
    }

    /**
     * The container array is forwarded in one call, not split into single setRowHeight calls, so
     * an override of the single-row setter does not see these updates.
     */
    @Override
    public void setRowHeight(RowHeightContainer[] heightContainers) {
        delegate.setRowHeight(heightContainers);
    }

    @Override
    public int getColumnWidth(int column, UIScaleContext scaling) {
        return delegate.getColumnWidth(column, scaling);
    }

    @Override
    public void setColumnWidth(int column, int width) {
        delegate.setColumnWidth(column, width);
    }

    @Override
    public void setColumnWidth(ColumnWidthContainer[] widthContainers) {
        delegate.setColumnWidth(widthContainers);
    }

    @Override
    public LNCellFormat getCellFormat(int row, int column, boolean includeExtra) {
        return delegate.getCellFormat(row, column, includeExtra);
    }

    @Override
    public LNCellFormat getColumnCellFormat(int column, boolean includeExtra) {
        return delegate.getColumnCellFormat(column, includeExtra);
    }

    @Override
    public LNCellFormat getRowCellFormat(int row) {
        return delegate.getRowCellFormat(row);
    }
}
