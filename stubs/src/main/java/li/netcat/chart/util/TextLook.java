/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

/** Font and colour of chart texts. */
public class TextLook {

    private final Font font;
    private final Paint paint;

    private TextLook(Font font, Paint paint) {
        this.font = font;
        this.paint = paint;
    }

    public static TextLook getDefaultNormal() {
        return new TextLook(new Font(Font.SANS_SERIF, Font.PLAIN, 11), Color.BLACK);
    }

    /** @return a look like this one with the given font */
    public TextLook font(Font font) {
        return new TextLook(font, paint);
    }

    public Font getFont() {
        return font;
    }

    public Paint getPaint() {
        return paint;
    }
}
