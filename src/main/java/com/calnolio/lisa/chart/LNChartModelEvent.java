package com.calnolio.lisa.chart;

/**
 * An event describing a change in a chart.
 */
public class LNChartModelEvent {

    /**
     * Indicates a change in the structure of the chart
     */
    public static final byte STRUCTURE_CHANGE = 1;

    /**
     * Indicates a change in the value of the chart
     */
    public static final byte DATA_CHANGE = 2;

    /**
     * Indicates a change in the chart type
     */
    public static final byte CHART_TYPE_CHANGE = 3;

    /**
     * Indicates that a chart was activated and its mouse handler needs to be activated
     */
    public static final byte ACTIVATE_MOUSE_HANDLER = 4;

    /**
     * Indicates that a chart was deactivated and its mouse handler needs to be deactivated
     */
    public static final byte DEACTIVATE_MOUSE_HANDLER = 5;

    /**
     * Indicates that the current chart should be repainted
     */
    public static final byte REPAINT_CHART = 6;

    /**
     * Indicates that the current chart should be closed
     */
    public static final byte CLOSE_CHART = 7;

    /** the event type, see constants */
    private byte eventType;

    /**
     * creates a new LNChartModelEvent with the specified eventType
     * 
     * @param eventType
     *            see constants
     */
    public LNChartModelEvent(byte eventType) {
        // The type is not validated; values outside 1 to 7 are stored as given.
        this.eventType = eventType;
    }

    public byte getEventType() {
        return eventType;
    }
}
