/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import li.netcat.chart.ChartModel;

/** One filled area per column between its values and their base, overlapping (type 0) or stacked (type 1). */
public class AreaPart extends CartesianGraphPart {

    public AreaPart(ChartModel model, int type, int size) {
        super(model, type, size);
    }

    @Override
    public void paint(Graphics2D g) {
        ChartModel m = getChartModel();
        int rows = m.getRowCount();
        for (int c = 0; c < m.getColumnCount(); c++) {
            Path2D area = new Path2D.Double();
            double[] xs = new double[rows];
            double[] bases = new double[rows];
            int n = 0;
            for (int r = 0; r < rows; r++) {
                ValueLocation loc = getValueLocation(r, c);
                if (loc == null) {
                    continue;
                }
                if (n == 0) {
                    area.moveTo(loc.getLeadX(), loc.getLeadY());
                } else {
                    area.lineTo(loc.getLeadX(), loc.getLeadY());
                }
                xs[n] = loc.getLeadX();
                bases[n++] = loc.getTrailY();
            }
            if (n == 0) {
                continue;
            }
            for (int i = n - 1; i >= 0; i--) {
                area.lineTo(xs[i], bases[i]);
            }
            area.closePath();
            Pen pen = getGraphLook().getAreaChartPen(c);
            g.setPaint(pen.getFillPaint());
            g.fill(area);
            g.setStroke(pen.getStroke());
            g.setPaint(pen.getOutlinePaint());
            g.draw(area);
        }
    }
}
