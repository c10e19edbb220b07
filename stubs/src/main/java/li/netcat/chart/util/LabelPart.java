/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import li.netcat.chart.ChartModel;
import li.netcat.chart.Part;

/** The model's text for a key (title, axis name), turned counter-clockwise by the given angle; empty text takes no room. */
public class LabelPart implements Part {

    private final ChartModel model;
    private final String key;
    private TextLook textLook = TextLook.getDefaultNormal();
    private double angle;

    public LabelPart(ChartModel model, String key) {
        this.model = model;
        this.key = key;
    }

    public void setTextLook(TextLook textLook) {
        this.textLook = textLook;
    }

    public void setAngleDegrees(float degrees) {
        angle = Math.toRadians(degrees);
    }

    private String text() {
        String t = model.getTextForKey(key);
        return t == null ? "" : t;
    }

    @Override
    public Rectangle layout(Graphics2D g) {
        String t = text();
        if (t.isEmpty()) {
            return new Rectangle();
        }
        FontMetrics fm = g.getFontMetrics(textLook.getFont());
        Rectangle2D r = new Rectangle2D.Double(0, -fm.getAscent(), fm.stringWidth(t), fm.getHeight());
        return AffineTransform.getRotateInstance(-angle).createTransformedShape(r).getBounds();
    }

    @Override
    public void paint(Graphics2D g) {
        String t = text();
        if (t.isEmpty()) {
            return;
        }
        AffineTransform old = g.getTransform();
        g.rotate(-angle);
        g.setFont(textLook.getFont());
        g.setPaint(textLook.getPaint());
        g.drawString(t, 0, 0);
        g.setTransform(old);
    }
}
