/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.function.Consumer;

import li.netcat.chart.ChartModel;
import li.netcat.chart.LogicalPoint;
import li.netcat.chart.Part;

/** One line per column of a graph: a swatch in the column's pen and the column text, cut at the maximal width. */
public class AreaLegendPart implements Part {

    private static final int SWATCH = 10;

    private final GraphPart graph;
    private TextLook textLook = TextLook.getDefaultNormal();
    private int maxTextWidth = Integer.MAX_VALUE;
    private int lineHeight;

    public AreaLegendPart(GraphPart graph) {
        this.graph = graph;
    }

    public void setTextLook(TextLook textLook) {
        this.textLook = textLook;
    }

    public void setMaxTextWidth(int maxTextWidth) {
        this.maxTextWidth = maxTextWidth;
    }

    private String text(FontMetrics fm, int column) {
        String t = String.valueOf(graph.getChartModel().getTextForColumn(column));
        if (fm.stringWidth(t) <= maxTextWidth) {
            return t;
        }
        while (!t.isEmpty() && fm.stringWidth(t + "...") > maxTextWidth) {
            t = t.substring(0, t.length() - 1);
        }
        return t + "...";
    }

    @Override
    public Rectangle layout(Graphics2D g) {
        FontMetrics fm = g.getFontMetrics(textLook.getFont());
        ChartModel m = graph.getChartModel();
        lineHeight = Math.max(SWATCH, fm.getHeight()) + 2;
        int w = 0;
        for (int c = 0; c < m.getColumnCount(); c++) {
            w = Math.max(w, SWATCH + 4 + fm.stringWidth(text(fm, c)));
        }
        return new Rectangle(0, 0, w, m.getColumnCount() * lineHeight);
    }

    @Override
    public void paint(Graphics2D g) {
        g.setFont(textLook.getFont());
        FontMetrics fm = g.getFontMetrics();
        for (int c = 0; c < graph.getChartModel().getColumnCount(); c++) {
            int y = c * lineHeight;
            Pen pen = graph.getLegendPen(c);
            g.setPaint(pen.getFillPaint() != null ? pen.getFillPaint() : pen.getOutlinePaint());
            g.fillRect(0, y + (lineHeight - SWATCH) / 2, SWATCH, SWATCH);
            g.setPaint(textLook.getPaint());
            g.drawString(text(fm, c), SWATCH + 4, y + (lineHeight - fm.getHeight()) / 2 + fm.getAscent());
        }
    }

    /** An entry stands for its column: the point has row -1 and the column. */
    @Override
    public LogicalPoint getLogicalPoint(Point p) {
        int c = lineHeight == 0 || p.x < 0 || p.y < 0 ? -1 : p.y / lineHeight;
        return c >= 0 && c < graph.getChartModel().getColumnCount()
                ? new DefaultLogicalPoint(this, graph.getChartModel(), -1, c) : null;
    }

    @Override
    public void visit(Consumer<Part> visitor) {
        visitor.accept(this);
        graph.visit(visitor);
    }
}
