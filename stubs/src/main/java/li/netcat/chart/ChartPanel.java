/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** Swing component that shows a {@link Chart} centred in its bounds. */
public class ChartPanel extends JComponent implements ChartInvalidationListener {

    private Chart chart;

    public ChartPanel(Chart chart) {
        setChart(chart);
    }

    public Chart getChart() {
        return chart;
    }

    public void setChart(Chart chart) {
        if (this.chart != null) {
            this.chart.removeChartInvalidationListener(this);
        }
        this.chart = chart;
        if (chart != null) {
            chart.addChartInvalidationListener(this);
        }
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet() || chart == null) {
            return super.getPreferredSize();
        }
        Graphics g = getGraphics();
        if (g == null) {
            g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
        }
        try {
            Dimension d = chart.getSize(g);
            return new Dimension(d.width + 2, d.height + 2);
        } finally {
            g.dispose();
        }
    }

    /** @return the logical point of the chart content under the given point of this panel, or {@code null} */
    public LogicalPoint getLogicalPoint(Point p) {
        if (chart == null || chart.getContent() == null) {
            return null;
        }
        Rectangle b = chart.getBounds();
        return chart.getContent().getLogicalPoint(
                new Point(p.x - ((getWidth() - b.width) / 2 - b.x), p.y - ((getHeight() - b.height) / 2 - b.y)));
    }

    @Override
    public void onChartInvalidation(ChartInvalidationEvent e) {
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (chart != null) {
            Dimension d = chart.getSize(g);
            chart.paint(g, (getWidth() - d.width) / 2, (getHeight() - d.height) / 2);
        }
    }
}
