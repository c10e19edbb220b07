/*
 * Holds one series for SimpleChartModel: an optional label and a values array indexed by row, with
 * its length fixed in the constructor. Unset rows read as null, and an out-of-range row throws
 * ArrayIndexOutOfBoundsException.
 */
package com.calnolio.lisa.chart;

/**
 * A Column/Series for use in {@link SimpleChartModel}.
 */
public class Column {

    private Object label;
    private Number[] values;

    public Column(int valueCount) {
        this.values = new Number[valueCount];
    }

    public void setLabel(Object label) {
        this.label = label;
    }

    public void setValue(int row, Number value) {
        values[row] = value;
    }

    public Number getValueAt(int row) {
        return values[row];
    }

    public int getValueCount() {
        return values.length;
    }

    public Object getLabel() {
        return label;
    }
}
