/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart;

import java.util.EventObject;

/** Tells that a {@link Chart} must be laid out and painted again. */
public class ChartInvalidationEvent extends EventObject {

    public ChartInvalidationEvent(Chart source) {
        super(source);
    }
}
