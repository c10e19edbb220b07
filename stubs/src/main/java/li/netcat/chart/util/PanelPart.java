/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import li.netcat.chart.LogicalPoint;
import li.netcat.chart.Part;

/** A part made of parts; those added without constraints keep their own place, the others are placed by them. */
public class PanelPart implements Part {

    private final List<Part> parts = new ArrayList<>();
    private final List<PanelPartConstraints> constraints = new ArrayList<>();
    private final List<Point> offsets = new ArrayList<>();

    public void addPart(Part part) {
        addPart(part, null);
    }

    public void addPart(Part part, PanelPartConstraints c) {
        parts.add(part);
        constraints.add(c);
        offsets.add(new Point());
    }

    @Override
    public Rectangle layout(Graphics2D g) {
        Map<Part, Rectangle> placed = new IdentityHashMap<>();
        Rectangle whole = null;
        for (int i = 0; i < parts.size(); i++) {
            Rectangle r = parts.get(i).layout(g);
            PanelPartConstraints c = constraints.get(i);
            Point off = offsets.get(i);
            off.setLocation(0, 0);
            if (c != null) {
                Rectangle all = whole == null ? r : whole;
                Rectangle rx = c.referenceX == null ? all : placed.getOrDefault(c.referenceX, all);
                Rectangle ry = c.referenceY == null ? all : placed.getOrDefault(c.referenceY, all);
                double tx = c.targetX < 0 ? .5 : c.targetX;
                double ty = c.targetY < 0 ? .5 : c.targetY;
                off.x = (int) Math.round(rx.x + c.anchorX * rx.width - r.x - tx * r.width) + c.shiftX;
                off.y = (int) Math.round(ry.y + c.anchorY * ry.height - r.y - ty * r.height) + c.shiftY;
            }
            r = new Rectangle(r.x + off.x, r.y + off.y, r.width, r.height);
            placed.put(parts.get(i), r);
            if (!r.isEmpty()) {
                whole = whole == null ? r : whole.union(r);
            }
        }
        return whole == null ? new Rectangle() : whole;
    }

    @Override
    public void paint(Graphics2D g) {
        for (int i = 0; i < parts.size(); i++) {
            Point off = offsets.get(i);
            g.translate(off.x, off.y);
            parts.get(i).paint(g);
            g.translate(-off.x, -off.y);
        }
    }

    @Override
    public LogicalPoint getLogicalPoint(Point p) {
        for (int i = parts.size() - 1; i >= 0; i--) {
            Point off = offsets.get(i);
            LogicalPoint lp = parts.get(i).getLogicalPoint(new Point(p.x - off.x, p.y - off.y));
            if (lp != null) {
                return lp;
            }
        }
        return null;
    }

    @Override
    public void visit(Consumer<Part> visitor) {
        visitor.accept(this);
        for (Part part : parts) {
            part.visit(visitor);
        }
    }
}
