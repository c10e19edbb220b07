package com.calnolio.lisa.chart;

import com.calnolio.lisa.applicationframe.section.detailpanel.EditOnlyOnDoubleClickComponent;
import com.calnolio.lisa.util.print.PrintableComponent;

import javax.swing.JComponent;

public interface LNChart extends PrintableComponent, EditOnlyOnDoubleClickComponent {

    /**
     * Returned by getChartType when no valid type applies.
     */
    byte CHART_TYPE_ERROR = -1;
    // not-stacked could also be "clustered"

    byte CHART_TYPE_BAR_NOT_STACKED = 1;
    byte CHART_TYPE_BAR_STACKED = 2;

    byte CHART_TYPE_LINE_NOT_STACKED = 3;
    byte CHART_TYPE_LINE_STACKED = 4;

    byte CHART_TYPE_AREA_NOT_STACKED = 5;
    byte CHART_TYPE_AREA_STACKED = 6;

    byte CHART_TYPE_PIE = 7;

    /**
     * @return the JComponent to be used in the UI
     */
    JComponent getComponent();

    /**
     * Sets the chart model to use
     * 
     * @param model
     *            the model to use
     */
    void setChartModel(LNChartModel model);

    /**
     * Enables/disables the absolute value paint mode
     * 
     * @param absolute
     *            if <code>true</code> the paint mode is set to absolute, if <code>false</code> the paint mode is set to relative
     */
    void setAbsolute(boolean absolute);

    /**
     * Called from outside to determine the current value display behavior.
     * 
     * @return <code>true</code> if the tables are in an absolute value paint mode, otherwise <code>false</code>
     */
    boolean isAbsolute();

    /**
     * Gets the underlying graph object of the chart
     */
    Object getGraphObject();

    /**
     * @return {@link LNChartModel} on which display the chart
     */
    LNChartModel getChartModel();
}
