/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import li.netcat.chart.ChartModel;

/** Bars, side by side per row (type 0) or stacked (type 1); size is the bar width in pixels, 0 for automatic. */
public class BarPart extends CartesianGraphPart {

    public BarPart(ChartModel model, int type, int size) {
        super(model, type, size);
    }

    /** @return the width of a bar */
    public float getBarWidth() {
        if (getMarkSize() > 0) {
            return getMarkSize();
        }
        double cw = getCategoryWidth();
        return (float) (isStacked() ? cw * .6 : cw * .8 / Math.max(1, getChartModel().getColumnCount()));
    }

    @Override
    public ValueLocation getValueLocation(int row, int column) {
        ValueLocation loc = super.getValueLocation(row, column);
        return loc == null ? null : new ValueLocation(barX(row, column) + getBarWidth() / 2, loc.getLeadY(), loc.getTrailY());
    }

    private double barX(int row, int column) {
        double center = getHorizontalScaleModel().getPosition(row);
        int n = isStacked() ? 1 : getChartModel().getColumnCount();
        return center - n * getBarWidth() / 2.0 + (isStacked() ? 0 : column * getBarWidth());
    }

    @Override
    public void paint(Graphics2D g) {
        ChartModel m = getChartModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            for (int c = 0; c < m.getColumnCount(); c++) {
                double[] span = span(r, c);
                if (span == null) {
                    continue;
                }
                double top = Math.min(y(span[0]), y(span[1]));
                Rectangle2D bar = new Rectangle2D.Double(barX(r, c), top, getBarWidth(), Math.abs(y(span[1]) - y(span[0])));
                Pen pen = getGraphLook().getAreaChartPen(r, c);
                g.setPaint(pen.getFillPaint());
                g.fill(bar);
                g.setStroke(pen.getStroke());
                g.setPaint(pen.getOutlinePaint());
                g.draw(bar);
            }
        }
    }
}
