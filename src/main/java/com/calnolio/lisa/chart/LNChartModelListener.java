package com.calnolio.lisa.chart;

/**
 * Interface for a listener for changes in a chart.
 */
public interface LNChartModelListener {

    /**
     * Called synchronously on the firing thread for every model event.
     */
    void chartModelChanged(LNChartModelEvent event);
}
