/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.data;

/** The marks of an axis: mark 0 is the lowest value, positions are pixels from the top or left of the plot. */
public interface ScaleModel {

    int getMarkCount();

    double getValue(int mark);

    double getPosition(int mark);

    String getText(int mark);
}
