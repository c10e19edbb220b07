/*
 * Supplies default behavior for chart models: values cannot be edited, only one side is used, and
 * there is no highlight, roll-over or focus tracking. Perspective is on, and rows have no custom
 * backgrounds or user actions. It also keeps the listener array that subclasses notify through
 * fireChartModelChange. Subclasses provide the data, texts, chart type, validity, legend and
 * tooltip flags, and the activate and deactivate hooks.
 */
package com.calnolio.lisa.chart;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.table.LNCellBackground;

import java.awt.Color;

import ln.base_util.ArrayUtil;

/**
 * Abstract implementation of LNChartModel.
 */
public abstract class AbstractLNChartModel implements LNChartModel {

    /**
     * Starts as an empty array, so firing with no listeners is a plain no-op. Each add or remove
     * reassigns the field from the ArrayUtil result.
     */
    private LNChartModelListener[] listeners = new LNChartModelListener[0];

    @Override
    public void addChartModelListener(LNChartModelListener listener) {
        listeners = ArrayUtil.addToArray(listeners, listener, new LNChartModelListener[0]);
    }

    @Override
    public void removeChartModelListener(LNChartModelListener listener) {
        listeners = ArrayUtil.removeFromArray(listeners, listener);
    }

    /**
     * Both setValueAt overloads reject writes. A subclass that reports itself editable must
     * override the overload its chart calls.
     */
    @Override
    public void setValueAt(int row, int column, Object value, byte side) {
        // not editable by default
        throw new UnsupportedOperationException();
    }

    @Override
    public void setValueAt(int row, int column, double value, byte side) {
        // not editable by default
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isUseBothSides() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isColumnEditable(int row, int column, byte side) {
        return false;
    }

    @Override
    public boolean isHighlighted(int row, int column, byte side) {
        return false;
    }

    @Override
    public Color getHightLightColor() {
        return null;
    }

    @Override
    public boolean isRollOver(int row, int column, byte side) {
        return false;
    }

    /**
     * The setter is ignored, so isUsePerspective keeps returning true unless a subclass overrides
     * both methods.
     */
    @Override
    public void setUsePerspective(boolean usePerspective) {
        // not needed by default
    }
    
    /**
     * Ignored here. Whether a legend shows depends entirely on the subclass's isShowLegend.
     */
    @Override
    public void setShowLegend(boolean showLegend) {
        // not needed by default
    }
    

    @Override
    public boolean isUsePerspective() {
        return true;
    }

    @Override
    public Color getRollOverColor() {
        return null;
    }

    @Override
    public void setRollOver(int row, int column, byte side) {
        // not needed by default
    }

    @Override
    public void clearRollOver() {
        // not needed by default
    }

    @Override
    public void setNewFocus(int row, int column, byte side) {
        // not needed by default
    }

    @Override
    public LNCellBackground getBackground(int row) {
        return null; // default background
    }

    @Override
    public boolean drawVerticalLineAfter(int row) {
        return false;
    }

    @Override
    public UserActionList getUserActionList(int row, int column, byte side) {
        return null;
    }

    @Override
    public void commitDragging() {
        // not needed by default
    }

    @Override
    public boolean isShowValueChangeTooltip() {
        return false;
    }

    /**
     * Hands the same event object to each listener synchronously on the calling thread. An
     * exception from one listener propagates, and later listeners are not called.
     */
    protected void fireChartModelChange(LNChartModelEvent event) {
        for (LNChartModelListener listener : listeners) {
            listener.chartModelChanged(event);
        }
    }
}
