/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart;

import java.util.EventObject;

/** Tells that the values or texts of a {@link ChartModel} have changed. */
public class ChartModelEvent extends EventObject {

    public ChartModelEvent(Object source) {
        super(source);
    }
}
