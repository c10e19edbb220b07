/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

import li.netcat.chart.ChartModel;

/**
 * A pie, or a ring if it has an inner radius: one slice per column of row 0, sized by the value's magnitude, clockwise
 * from the top. The stretch widens it, the flatness is that of the curves drawn.
 */
public class RingPart extends GraphPart {

    private float outer = 80;
    private float inner = 0;
    private float stretch = 1;
    private float flatness = .5f;

    public RingPart(ChartModel model) {
        super(model);
    }

    /** Sets the outer and inner radius. */
    public void setSize(float outer, float inner) {
        this.outer = outer;
        this.inner = inner;
    }

    public void setStretch(float stretch) {
        this.stretch = stretch;
    }

    public void setFlatness(float flatness) {
        this.flatness = flatness;
    }

    private double total() {
        double sum = 0;
        for (int c = 0; c < getChartModel().getColumnCount(); c++) {
            double v = valueAt(0, c);
            sum += Double.isNaN(v) ? 0 : Math.abs(v);
        }
        return sum;
    }

    @Override
    public Rectangle layout(Graphics2D g) {
        return new Rectangle(0, 0, Math.round(2 * outer * stretch), Math.round(2 * outer));
    }

    /** @return start angle and extent of the column's slice in degrees, or null if it has none */
    private double[] slice(int column) {
        double total = total();
        double v = valueAt(0, column);
        if (total == 0 || Double.isNaN(v) || v == 0) {
            return null;
        }
        double start = 90;
        for (int c = 0; c < column; c++) {
            double o = valueAt(0, c);
            start -= Double.isNaN(o) ? 0 : Math.abs(o) / total * 360;
        }
        return new double[] {start, -Math.abs(v) / total * 360};
    }

    @Override
    public void paint(Graphics2D g) {
        double w = 2 * outer * stretch;
        double h = 2 * outer;
        Area hole = new Area(new Ellipse2D.Double(outer * stretch - inner * stretch, outer - inner,
                2 * inner * stretch, 2 * inner));
        for (int c = 0; c < getChartModel().getColumnCount(); c++) {
            double[] s = slice(c);
            if (s == null) {
                continue;
            }
            Area area = new Area(new Arc2D.Double(0, 0, w, h, s[0], s[1], Arc2D.PIE));
            area.subtract(hole);
            Path2D shape = new Path2D.Double();
            shape.append(area.getPathIterator(null, flatness), false);
            Pen pen = getGraphLook().getAreaChartPen(0, c);
            g.setPaint(pen.getFillPaint());
            g.fill(shape);
            g.setStroke(pen.getStroke());
            g.setPaint(pen.getOutlinePaint());
            g.draw(shape);
        }
    }

    /** The lead point is the middle of the slice's rim, the trail the centre. */
    @Override
    public ValueLocation getValueLocation(int row, int column) {
        double[] s = slice(column);
        if (row != 0 || s == null) {
            return null;
        }
        double mid = Math.toRadians(s[0] + s[1] / 2);
        return new ValueLocation(outer * stretch * (1 + Math.cos(mid)), outer * (1 - Math.sin(mid)), outer);
    }
}
