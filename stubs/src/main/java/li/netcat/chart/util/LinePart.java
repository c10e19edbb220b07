/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import li.netcat.chart.ChartModel;

/**
 * One line per column through its rows, plain (type 0) or stacked (type 1), with connecting lines (outlines) and
 * square symbols on the values; size is the symbol size in pixels, 0 for automatic.
 */
public class LinePart extends CartesianGraphPart {

    private final boolean outlines;
    private final boolean symbols;

    public LinePart(ChartModel model, int type, int size, boolean outlines, boolean symbols) {
        super(model, type, size);
        this.outlines = outlines;
        this.symbols = symbols;
    }

    @Override
    public Pen getLegendPen(int column) {
        return getGraphLook().getLineChartPen(column);
    }

    @Override
    public void paint(Graphics2D g) {
        ChartModel m = getChartModel();
        double s = getMarkSize() > 0 ? getMarkSize() : 6;
        for (int c = 0; c < m.getColumnCount(); c++) {
            Pen pen = getGraphLook().getLineChartPen(c);
            Path2D line = new Path2D.Double();
            boolean open = false;
            for (int r = 0; r < m.getRowCount(); r++) {
                ValueLocation loc = getValueLocation(r, c);
                if (loc == null) {
                    open = false;
                    continue;
                }
                if (open) {
                    line.lineTo(loc.getLeadX(), loc.getLeadY());
                } else {
                    line.moveTo(loc.getLeadX(), loc.getLeadY());
                    open = true;
                }
                if (symbols) {
                    g.setPaint(pen.getFillPaint() != null ? pen.getFillPaint() : pen.getOutlinePaint());
                    g.fill(new Rectangle2D.Double(loc.getLeadX() - s / 2, loc.getLeadY() - s / 2, s, s));
                }
            }
            if (outlines) {
                g.setStroke(pen.getStroke());
                g.setPaint(pen.getOutlinePaint());
                g.draw(line);
            }
        }
    }
}
