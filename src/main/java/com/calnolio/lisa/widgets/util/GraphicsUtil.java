package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.widgets.PaintableColor;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicGraphicsUtils;

import org.jetbrains.annotations.Nullable;

/**
 * This class extends AWT Graphics functionality with features required for
 * GUI Components
 */
class GraphicsUtil {
    /**
     * Lazily created on first use and reused for every font metrics lookup.
     */
    private static JPanel fontProbePanel = null;

    // retrieve the desktop hints from the toolkit props - they may be null!
    @SuppressWarnings("unchecked")
    private final static Map desktopHints = (Map) Toolkit.getDefaultToolkit()
            .getDesktopProperty("awt.font.desktophints");

    // flag to determine, if we have to apply desktop hints at all
    private final static boolean hasDesktopHints = desktopHints != null;

    /**
     * Unlike the cached hints, this reads the desktop property on every call, so it follows
     * runtime changes.
     */
    @SuppressWarnings("unchecked")
    static void applyDesktopHints(Graphics g) {
        // desktop hints can only be added to a Graphics2D
        if (g instanceof Graphics2D) {
            Map hints = (Map) Toolkit.getDefaultToolkit()
                    .getDesktopProperty("awt.font.desktophints");

            if (hints != null)
                ((Graphics2D) g).addRenderingHints(hints);
        }
    }

    /**
     * Draws text, adds decorations on the text like underline or strike through
     * and applies a paint on it as well, if the current color is a paint color.
     */
    static void drawText(Graphics2D g, String text, float x, float y, boolean underline, int ch, boolean strikeThrough, boolean upsideDown, UIScaleContext context) {
        // paint text
        applyPaintColor(g, text, x, y);

        // Hints go on before drawing so the text is rendered with them.
        applyDesktopHintsIfAvailable(g);
        g.drawString(text, x, y);

        // Draw underline below the whole text
        if (underline)
        	drawUnderline(g, text, x, y, upsideDown, context);

        // Mark the character at the given index
        if (ch >= 0 && ch < text.length())
            drawCaret(g, text, x, y, ch, context);

        // Draw strikethrough if necessary
        if (strikeThrough)
            drawStrikethrough(g, text, x, y);
    }

    private static void applyPaintColor(Graphics2D g, String text, float x, float y) {
        Color c = g.getColor();

        if (c instanceof PaintableColor) {
            FontMetrics fm = g.getFontMetrics();
            Rectangle r = fm.getStringBounds(text, g).getBounds();

            PaintableColor pc = (PaintableColor) c;

            // The paint is fitted to the text bounds at the drawing position.
            pc.updatePaint((int) (x + r.getX()), (int) (y + r.getY()), (int) r.getWidth(), (int) r.getHeight());

            // Apply paint color to the current graphics
            g.setPaint(pc.getPaint());
        }
    }

    private static void drawStrikethrough(Graphics2D g, String text, float x, float y) {
        FontMetrics fm = g.getFontMetrics();

        // Determine the width of the text
        double textWidth = fm.getStringBounds(text, g).getWidth();

        // Get the font's strike through offset and thickness
        LineMetrics lm = fm.getLineMetrics(text, g);

        // Start with text's origin
        double strikeThroughY = y + lm.getStrikethroughOffset();

        // At least one pixel thick, so fonts reporting a thinner strikethrough still show a line.
        Rectangle2D.Double r = new Rectangle2D.Double(x, strikeThroughY, textWidth, Math.max(1, lm.getStrikethroughThickness()));
        g.fill(r);
    }

    static void applyDesktopHintsIfAvailable(Graphics2D g) {
        if (hasDesktopHints)
            g.addRenderingHints(desktopHints);
    }

    private static void drawCaret(Graphics2D g, String text, float x, float y, int ch, UIScaleContext context) {
        FontMetrics fm = g.getFontMetrics();

        // position after the text preceding the character
        float caretX = x + fm.stringWidth(text.substring(0, ch));

        // just above the descent line
        float caretY = y + fm.getDescent() - 1.0F;

        int caretWidth = fm.charWidth(text.charAt(ch));

        g.fill(new Rectangle2D.Double(caretX, caretY, caretWidth, context.scaleValue(1)));
    }

    private static void drawUnderline(Graphics2D g, String text, float x, float y, boolean upsideDown, UIScaleContext context) {
        FontMetrics fm = g.getFontMetrics();

        // underline is the same width as text
        double underlineWidth = fm.getStringBounds(text, g).getWidth();

        // One scaled pixel above the descent line, so the line stays within the text height.
        double underlineY = y + fm.getDescent() - context.scaleValue(1);

        Rectangle2D.Double r;

        if (upsideDown) {
            // Rotated text is underlined with a vertical bar next to it, extending up by the text
            // width plus 4.
            r = new Rectangle2D.Double(x + context.scaleValue(2), underlineY - underlineWidth - 4.0, context.scaleValue(1), underlineWidth);
        } else {
            r = new Rectangle2D.Double(x, underlineY, underlineWidth, context.scaleValue(1));
        }

        g.fill(r);
    }

    static void drawUnderlineCharAt(Graphics2D g, String text,
                                    int underlinedIndex, int x, int y) {
        // with desktop hints we will have way nicer fonts
        @SuppressWarnings("unchecked")
        Map hints = (Map) Toolkit.getDefaultToolkit()
                .getDesktopProperty("awt.font.desktophints");

        // The previous hints are restored afterwards, so the added desktop hints don't outlast
        // this call.
        RenderingHints save = null;
        if (hints != null) {
            save = g.getRenderingHints();
            g.addRenderingHints(hints);
        }

        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, underlinedIndex, x, y);

        if (hints != null)
            g.setRenderingHints(save);
    }

    static void applyQualityHints(Graphics2D g2d) {
        RenderingHints hints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        g2d.addRenderingHints(hints);
    }

    /**
     * Brightens the given color by a fraction
     */
    static Color lighten(Color color, double fraction) {
        // am is the share kept; dividing by it brightens. With fraction 0.2, am = 0.8, low = 5 and
        // 100 becomes 125.
        double am = 1.0 - fraction;
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        int alpha = color.getAlpha();

        // 1 / (1 - am) equals 1 / fraction; a fraction of 0 divides by zero, so low becomes the
        // largest int and Color rejects it.
        int low = (int) (1 / (1 - am));

        // Pure black cannot be scaled up by division, so it becomes a grey of value low.
        if (red == 0 && green == 0 && blue == 0)
            return new Color(low, low, low, alpha);
        // Small nonzero channels are raised to low first so the division visibly brightens them.
        if (red > 0 && red < low) red = low;
        if (green > 0 && green < low) green = low;
        if (blue > 0 && blue < low) blue = low;

        return new Color((int) Math.min(red / am, 255.0),
                (int) Math.min(green / am, 255.0),
                (int) Math.min(blue / am, 255.0),
                alpha);
    }

    /**
     * Darkens the given color by a fraction
     */
    static Color darken(Color color, double fraction) {
        // Example with fraction 0.25: 200 becomes 150. Alpha stays unchanged.
        return new Color(Math.max((int) (color.getRed() * (1.0 - fraction)), 0),
                Math.max((int) (color.getGreen() * (1.0 - fraction)), 0),
                Math.max((int) (color.getBlue() * (1.0 - fraction)), 0),
                color.getAlpha());
    }

    /**
     * Gets the size of the screen at the location speified by given point. The
     * size is the maximum width and maximum height available on screen,
     * inserts might still reduce this size (taskbars eg.)
     */
    static Dimension getScreenSizeAt(Point p) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (GraphicsDevice gd : ge.getScreenDevices()) {
            if (gd.getDefaultConfiguration().getBounds().contains(p)) {
                return gd.getDefaultConfiguration().getBounds().getSize();
            }
        }
        // A point on no screen falls back to the first screen device's size.
        return ge.getScreenDevices()[0].getDefaultConfiguration().getBounds().getSize();
    }

    /**
     * @return the screen bounds at the given point/position, or null.
     */
    @Nullable
    static Rectangle getScreenBoundsAt(Point p) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (GraphicsDevice gd : ge.getScreenDevices()) {
            if (gd.getDefaultConfiguration().getBounds().contains(p)) {
                return gd.getDefaultConfiguration().getBounds();
            }
        }
        // Null when the point lies on no screen; callers must check.
        return null;
    }

    static boolean intersectsScreen(Rectangle rect) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (GraphicsDevice gd : ge.getScreenDevices()) {
            if (rect.intersects(gd.getDefaultConfiguration().getBounds()))
                return true;
        }
        return false;
    }

    static Dimension measureString(FontMetrics fm, String str) {
        Dimension d = new Dimension(fm.stringWidth(str), fm.getHeight());

        return d;
    }

    /**
     * Tries to clamp rectangle position into a screen, but only when point is inside
     * a specific global graphical environment screen.
     */
    static Point clampToScreen(Point location, int width, int height) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        GraphicsDevice screen = null;
        for (GraphicsDevice gd : ge.getScreenDevices()) {
            if (gd.getDefaultConfiguration().getBounds().contains(location)) {
                // No break here, so with overlapping screens the last match wins.
                screen = gd;
            }
        }

        // no screen - no clamp
        if (screen == null) return location;

        Rectangle bounds = screen.getDefaultConfiguration().getBounds();
        // The default y places the rectangle above the point, for example a popup ending at the
        // given location.
        int xReen = location.x, yReen = location.y - height;

        if (location.x + width > bounds.width + bounds.x) xReen = bounds.width + bounds.x
                - width;
        // This only applies past the bottom edge, yet the point is known to lie within the screen,
        // so the branch has no effect here.
        if (location.y > bounds.height + bounds.y) yReen = location.y
                - (bounds.height + bounds.y);

        // Clamping to the top and left edges comes last, so those edges stay in view even if the
        // rectangle is larger than the screen.
        xReen = Math.max(bounds.x, xReen);
        yReen = Math.max(bounds.y, yReen);

        return new Point(xReen, yReen);
    }

    /**
     * Measures without a visible component; the panel is created on first use and not
     * synchronized.
     */
    public static FontMetrics getFontMetrics(Font font) {
        if (fontProbePanel == null)
            fontProbePanel = new JPanel();
        return fontProbePanel.getFontMetrics(font);
    }
}
