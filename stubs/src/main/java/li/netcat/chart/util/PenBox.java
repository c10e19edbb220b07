/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

/** Hands out the pen of each series index. */
public interface PenBox {

    Pen getPenAt(int index);
}
