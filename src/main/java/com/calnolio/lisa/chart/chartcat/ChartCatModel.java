package com.calnolio.lisa.chart.chartcat;

import com.calnolio.lisa.chart.LNChartModel;

import li.netcat.chart.ChartModel;
import li.netcat.chart.ChartModelEvent;
import li.netcat.chart.ChartModelListener;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_util.ArrayUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper around one side of an {@link LNChartModel} which may display negative values
 * as positive ones.
 */
class ChartCatModel implements ChartModel {

    /** Listeners interested in changes to this model */
    private ChartModelListener[] listeners = new ChartModelListener[0];

    /** The underlying model this one is based on */
    private LNChartModel model;

    /** Whether to show only the first row of the model */
    private boolean singleRow = false;

    /** Whether the model contains only negative values to display */
    private boolean negativeOnly = false;

    /** Whether to check the signs of the values (defaults to true) */
    private boolean checkSigns = true;

    /** Which side of the model to wrap */
    private byte side;

    ChartCatModel(byte side) {
        this.side = side;
    }

    public int getRowCount() {
        if (singleRow) {
            // single row mode ignores underlying model
            return 1;
        }
        // when there is no underlying model yet there are 0 rows
        return model == null ? 0 : model.getRowCount();
    }

    public int getColumnCount() {
        // when there is no underlying model yet there are 0 columns
        return model == null ? 0 : model.getColumnCount(side);
    }

    /**
     * Assumes a model has been set; unlike the row and column counts there is no null check here,
     * so calling it before setChartModel fails.
     */
    public Object getValueAt(int row, int column) {
        Object val = model.getValueAt(row, column, side);
        if (val instanceof Number) {
            double dVal = ((Number) val).doubleValue();
            // Single row mode always shows absolute values, regardless of the sign check.
            if (negativeOnly || singleRow) {
                // when only negative values are available or always in single row mode:
                // translate them to positive for display purposes
                dVal = Math.abs(dVal);
            }
            // always return Double in case the underlying model did not return Double
            return dVal;
        } else if (val instanceof Data) {
            return DisplayDataFormatContextManager.toDisplayString((Data) val);
        }
        return val;
    }

    public String getTextAt(int row, int column) {
        return model.getTextAt(row, column, side);
    }

    public String getTextForRow(int row) {
        return model.getTextForRow(row);
    }

    public String getTextForColumn(int column) {
        return model.getTextForColumn(column, side);
    }

    @Deprecated
    public String getTextForKey(String key) {
        return DisplayDataFormatContextManager.toDisplayString(getTextDataForKey(key));
    }

    @NotNull
    public Data getTextDataForKey(String key) {
        return model.getTextForKey(key);
    }

    public void addChartModelListener(ChartModelListener l) {
        listeners = ArrayUtil.addToArray(listeners, l, new ChartModelListener[0]);
    }

    public void removeChartModelListener(ChartModelListener l) {
        listeners = ArrayUtil.removeFromArray(listeners, l);
    }

    /**
     * Informs this model's listeners that this model has changed.
     */
    void fireChanged() {
        // Recomputed before notifying, so listeners that read values during the event already see
        // the updated sign mode.
        recomputeNegativeOnly();
        ChartModelEvent evt = new ChartModelEvent(this);
        // Iterates over a local reference; add and remove replace the array, so a listener that
        // unregisters during the event does not disturb this loop.
        ChartModelListener[] ll = listeners;
        for (ChartModelListener l : ll) {
            l.onChartModelChange(evt);
        }
    }

    /**
     * Sets the single row mode.
     * @param singleRow <code>true</code> if only the first row shall be used, <code>false</code> if every row shall be used.
     */
    void setSingleRow(boolean singleRow) {
        if (this.singleRow != singleRow) {
            this.singleRow = singleRow;
            fireChanged();
        }
    }

    boolean isNegativeOnly() {
        return negativeOnly;
    }

    /**
     * @return whether the signs of the values are checked
     */
    boolean isCheckSigns() {
        return checkSigns;
    }

    /**
     * Sets whether the signs of the values are checked.
     * If <code>true</code>, <code>negativeOnly</code> will be set to <code>true</code>
     * if no value is positive and at least one value is negative. If <code>false</code>,
     * <code>negativeOnly</code> will always be <code>false</code>.
     *
     * @param checkSigns whether the signs of the values are checked
     */
    void setCheckSigns(boolean checkSigns) {
        if (this.checkSigns != checkSigns) {
            this.checkSigns = checkSigns;
            fireChanged();
        }
    }

    void setChartModel(LNChartModel model) {
        // Only a change of model fires; setting an equal model again causes no notification.
        if (!Util.equals(this.model, model)) {
            this.model = model;
            fireChanged();
        }
    }

    /**
     * Sets negativeOnly when at least one numeric value is negative and none is positive; zeros
     * and non-numeric values count for neither sign.
     */
    private void recomputeNegativeOnly() {
        if (!checkSigns) {
            negativeOnly = false;
            return;
        }
        boolean maxNegative = false;
        boolean minPositive = false;
        // With no model or no columns the loop body never runs and negativeOnly keeps its previous
        // value.
        for (int col = 0; col < getColumnCount(); col++) {
            for (int row = 0; row < getRowCount(); row++) {
                // Reads the raw model value, not getValueAt, so the absolute-value translation
                // cannot hide the real sign.
                Object val = model.getValueAt(row, col, side);
                if (val instanceof Number) {
                    double dVal = ((Number) val).doubleValue();
                    if (dVal > 0) {
                        minPositive = true;
                    } else if (dVal < 0) {
                        maxNegative = true;
                    }
                    // Stops at the first mixed pair, since further values cannot make the result
                    // negative-only again.
                    if (minPositive && maxNegative) {
                        // mixed signs => no negative only
                        negativeOnly = false;
                        return;
                    }
                }
            }
            // Assigned after each column, so the final value reflects every column scanned; with
            // singleRow set only row 0 is examined.
            negativeOnly = maxNegative;
        }
    }

}
