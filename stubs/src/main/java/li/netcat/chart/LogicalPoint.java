/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart;

/** A cell of a chart model shown by a part; a negative index stands for a header (legend entry or category). */
public interface LogicalPoint {

    Part getPart();

    ChartModel getChartModel();

    int getRowIndex();

    int getColumnIndex();
}
