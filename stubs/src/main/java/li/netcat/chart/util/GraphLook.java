/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.BasicStroke;
import java.awt.Color;

/** The pens a graph draws its series with; area pens fill bars, areas and slices, line pens draw lines. */
public class GraphLook {

    private static final Color[] COLORS = {new Color(0x4472C4), new Color(0xED7D31), new Color(0xA5A5A5),
            new Color(0xFFC000), new Color(0x5B9BD5), new Color(0x70AD47), new Color(0x264478), new Color(0x9E480E)};

    private static final PenBox DEFAULT_PENS = index -> {
        Color c = COLORS[Math.floorMod(index, COLORS.length)];
        return new Pen(new BasicStroke(1.0f), c.darker(), c);
    };

    private static final GraphLook DEFAULT = new GraphLook();

    private PenBox areaChartPenBox = DEFAULT_PENS;
    private PenBox lineChartPenBox = DEFAULT_PENS;

    /** @return the look shared by all graphs that are given no other */
    public static GraphLook getDefault() {
        return DEFAULT;
    }

    public void setAreaChartPenBox(PenBox box) {
        areaChartPenBox = box;
    }

    public void setLineChartPenBox(PenBox box) {
        lineChartPenBox = box;
    }

    public Pen getAreaChartPen(int seriesIndex) {
        return areaChartPenBox.getPenAt(seriesIndex);
    }

    public Pen getLineChartPen(int seriesIndex) {
        return lineChartPenBox.getPenAt(seriesIndex);
    }

    /**
     * Pen of a single value.
     *
     * @param row    the row (category) of the value
     * @param column the column; the colour follows it
     */
    public Pen getAreaChartPen(int row, int column) {
        return getAreaChartPen(column);
    }
}
