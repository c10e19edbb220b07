/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.function.Consumer;

import li.netcat.chart.LogicalPoint;
import li.netcat.chart.Part;

/** A thin frame around a part; an empty part gets none. */
public class BorderPart implements Part {

    private static final int PAD = 4;

    private final Part part;
    private Rectangle bounds = new Rectangle();

    public BorderPart(Part part) {
        this.part = part;
    }

    @Override
    public Rectangle layout(Graphics2D g) {
        Rectangle r = part.layout(g);
        bounds = r.isEmpty() ? r : new Rectangle(r.x - PAD, r.y - PAD, r.width + 2 * PAD, r.height + 2 * PAD);
        return bounds;
    }

    @Override
    public void paint(Graphics2D g) {
        if (bounds.isEmpty()) {
            return;
        }
        g.setColor(Color.WHITE);
        g.fill(bounds);
        g.setColor(Color.GRAY);
        g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        part.paint(g);
    }

    @Override
    public LogicalPoint getLogicalPoint(Point p) {
        return part.getLogicalPoint(p);
    }

    @Override
    public void visit(Consumer<Part> visitor) {
        visitor.accept(this);
        part.visit(visitor);
    }
}
