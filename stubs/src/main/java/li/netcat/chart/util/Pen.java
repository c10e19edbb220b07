/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Paint;
import java.awt.Stroke;

/** Stroke, outline paint and fill paint of one series. */
public class Pen {

    private final Stroke stroke;
    private final Paint outlinePaint;
    private final Paint fillPaint;

    public Pen(Stroke stroke, Paint outlinePaint) {
        this(stroke, outlinePaint, null);
    }

    public Pen(Stroke stroke, Paint outlinePaint, Paint fillPaint) {
        this.stroke = stroke;
        this.outlinePaint = outlinePaint;
        this.fillPaint = fillPaint;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public Paint getOutlinePaint() {
        return outlinePaint;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }
}
