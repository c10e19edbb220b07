/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import li.netcat.chart.Part;
import li.netcat.chart.data.ScaleModel;

/** The plot area of a cartesian graph: backgrounds of category runs, value grid lines and separator lines. */
public class CartesianGridPart implements Part {

    private final CartesianGraphPart graph;
    private final List<int[]> runs = new ArrayList<>();
    private final List<CartesianGridBackgroundPart> backgrounds = new ArrayList<>();
    private final List<Integer> linesAfter = new ArrayList<>();

    public CartesianGridPart(CartesianGraphPart graph) {
        this.graph = graph;
    }

    /** Paints the background behind the rows from the given one on. */
    public void setCartesianGridBackground(int row, int length, CartesianGridBackgroundPart background) {
        runs.add(new int[] {row, length});
        backgrounds.add(background);
    }

    /** Draws a separator line after the given row. */
    public void addVerticalLineAfter(int row) {
        linesAfter.add(row);
    }

    @Override
    public Rectangle layout(Graphics2D g) {
        return graph.layout(g);
    }

    @Override
    public void paint(Graphics2D g) {
        double w = graph.getWidth();
        double h = graph.getHeight();
        double cw = graph.getCategoryWidth();
        for (int i = 0; i < runs.size(); i++) {
            int[] run = runs.get(i);
            Rectangle r = new Rectangle((int) Math.round(run[0] * cw), 0, (int) Math.round(run[1] * cw), (int) h);
            backgrounds.get(i).paint(g, r, r.x, r.y);
        }
        g.setStroke(new BasicStroke(1f));
        ScaleModel scale = graph.getVerticalScaleModel();
        for (int i = 0; i < scale.getMarkCount(); i++) {
            double y = scale.getPosition(i);
            g.setColor(scale.getValue(i) == 0 ? Color.GRAY : Color.LIGHT_GRAY);
            g.draw(new Line2D.Double(0, y, w, y));
        }
        g.setColor(Color.GRAY);
        for (int row : linesAfter) {
            g.draw(new Line2D.Double((row + 1) * cw, 0, (row + 1) * cw, h));
        }
        g.draw(new Line2D.Double(0, 0, 0, h));
        g.draw(new Line2D.Double(0, h, w, h));
    }

    @Override
    public void visit(Consumer<Part> visitor) {
        visitor.accept(this);
        graph.visit(visitor);
    }
}
