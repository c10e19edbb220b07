/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart;

import java.util.EventListener;

public interface ChartModelListener extends EventListener {

    void onChartModelChange(ChartModelEvent e);
}
