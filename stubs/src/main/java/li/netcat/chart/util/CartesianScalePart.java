/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import li.netcat.chart.LogicalPoint;
import li.netcat.chart.Part;
import li.netcat.chart.data.ScaleModel;

/** Mark texts beside a graph's plot area: position 2 the row texts below it, 3 the values left of it, 4 right of it. */
public class CartesianScalePart implements Part {

    private static final int GAP = 4;

    private final CartesianGraphPart graph;
    private final int position;
    private TextLook textLook = TextLook.getDefaultNormal();
    private Rectangle bounds = new Rectangle();

    public CartesianScalePart(CartesianGraphPart graph, int position) {
        this.graph = graph;
        this.position = position;
    }

    public void setTextLook(TextLook textLook) {
        this.textLook = textLook;
    }

    private ScaleModel scale() {
        return position == 2 ? graph.getHorizontalScaleModel() : graph.getVerticalScaleModel();
    }

    @Override
    public Rectangle layout(Graphics2D g) {
        Rectangle plot = graph.layout(g);
        FontMetrics fm = g.getFontMetrics(textLook.getFont());
        int widest = 0;
        ScaleModel scale = scale();
        for (int i = 0; i < scale.getMarkCount(); i++) {
            widest = Math.max(widest, fm.stringWidth(String.valueOf(scale.getText(i))));
        }
        if (position == 2) {
            bounds = new Rectangle(0, plot.height, plot.width, GAP + fm.getHeight());
        } else if (position == 3) {
            bounds = new Rectangle(-widest - GAP, 0, widest + GAP, plot.height);
        } else {
            bounds = new Rectangle(plot.width, 0, widest + GAP, plot.height);
        }
        return bounds;
    }

    @Override
    public void paint(Graphics2D g) {
        g.setFont(textLook.getFont());
        g.setPaint(textLook.getPaint());
        FontMetrics fm = g.getFontMetrics();
        ScaleModel scale = scale();
        for (int i = 0; i < scale.getMarkCount(); i++) {
            String text = String.valueOf(scale.getText(i));
            int w = fm.stringWidth(text);
            int p = (int) Math.round(scale.getPosition(i));
            if (position == 2) {
                g.drawString(text, p - w / 2, bounds.y + GAP + fm.getAscent());
            } else {
                int y = p + fm.getAscent() / 2;
                g.drawString(text, position == 3 ? bounds.x + bounds.width - GAP - w : bounds.x + GAP, y);
            }
        }
    }

    /** Row texts stand for their row: the point has the row and column -1. */
    @Override
    public LogicalPoint getLogicalPoint(Point p) {
        if (position != 2 || !bounds.contains(p)) {
            return null;
        }
        int row = (int) (p.x / graph.getCategoryWidth());
        return new DefaultLogicalPoint(this, graph.getChartModel(), row, -1);
    }
}
