/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.function.Consumer;

/**
 * A drawable piece of a chart. Parts share one coordinate space: a graph part's plot area starts at the origin and
 * the parts around it (scales, labels, legends) are placed relative to it.
 */
public interface Part {

    /**
     * Measures the part with the given graphics.
     *
     * @return the bounds the part paints into
     */
    Rectangle layout(Graphics2D g);

    /** Paints the part; {@link #layout(Graphics2D)} was called before. */
    void paint(Graphics2D g);

    /** @return the logical point under the given point, or {@code null} */
    default LogicalPoint getLogicalPoint(Point p) {
        return null;
    }

    /** Hands this part and the parts it contains to the visitor. */
    default void visit(Consumer<Part> visitor) {
        visitor.accept(this);
    }
}
