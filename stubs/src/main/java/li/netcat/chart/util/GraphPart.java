/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import li.netcat.chart.ChartModel;
import li.netcat.chart.Part;

/** A part that draws the values of a chart model. */
public abstract class GraphPart implements Part {

    private final ChartModel chartModel;
    private GraphLook graphLook = GraphLook.getDefault();

    protected GraphPart(ChartModel chartModel) {
        this.chartModel = chartModel;
    }

    public ChartModel getChartModel() {
        return chartModel;
    }

    public GraphLook getGraphLook() {
        return graphLook;
    }

    public void setGraphLook(GraphLook graphLook) {
        this.graphLook = graphLook;
    }

    /** @return where the value is drawn, or {@code null} if it is not drawn */
    public abstract ValueLocation getValueLocation(int row, int column);

    /** @return the pen a legend shows for the column */
    public Pen getLegendPen(int column) {
        return graphLook.getAreaChartPen(column);
    }

    /** @return the value as a number, or NaN if it is none */
    protected double valueAt(int row, int column) {
        Object v = chartModel.getValueAt(row, column);
        return v instanceof Number ? ((Number) v).doubleValue() : Double.NaN;
    }
}
