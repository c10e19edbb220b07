/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart;

/** Table of chart values: rows are the categories along the x axis, columns the series. */
public interface ChartModel {

    int getRowCount();

    int getColumnCount();

    /** @return the value, a {@link Number} to be drawn, anything else is skipped */
    Object getValueAt(int row, int column);

    String getTextAt(int row, int column);

    String getTextForRow(int row);

    String getTextForColumn(int column);

    /** @return the text for a key such as a title, or an empty string */
    String getTextForKey(String key);

    void addChartModelListener(ChartModelListener l);

    void removeChartModelListener(ChartModelListener l);
}
