/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import li.netcat.chart.ChartModel;
import li.netcat.chart.LogicalPoint;
import li.netcat.chart.Part;

public class DefaultLogicalPoint implements LogicalPoint {

    private final Part part;
    private final ChartModel chartModel;
    private final int rowIndex;
    private final int columnIndex;

    public DefaultLogicalPoint(Part part, ChartModel chartModel, int rowIndex, int columnIndex) {
        this.part = part;
        this.chartModel = chartModel;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    @Override
    public Part getPart() {
        return part;
    }

    @Override
    public ChartModel getChartModel() {
        return chartModel;
    }

    @Override
    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public int getColumnIndex() {
        return columnIndex;
    }
}
