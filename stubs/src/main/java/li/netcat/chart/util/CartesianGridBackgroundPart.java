/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Graphics;
import java.awt.Rectangle;

/** Paints the background behind a run of categories of a grid. */
public interface CartesianGridBackgroundPart {

    /**
     * @param bounds the area of the run
     * @param m      the x offset of the area
     * @param n      the y offset of the area
     */
    void paint(Graphics g, Rectangle bounds, int m, int n);
}
