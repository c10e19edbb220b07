package com.calnolio.lisa.widgets;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Paints {@link LNPaintableComponent}s with their background {@link Painter} and their foreground {@link PaintBuilder}.
 */
public final class LNPaintableUtil {
    /**
     * A background painter that fills with the paint of a paint builder.
     */
    public static class DefaultBackgroundPainter implements Painter {
        private final PaintBuilder paintBuilder;

        public DefaultBackgroundPainter(@NotNull PaintBuilder paintBuilder) {
            this.paintBuilder = paintBuilder;
        }

        public @NotNull PaintBuilder getPaintBuilder() {
            return paintBuilder;
        }

        @Override
        public void paint(Graphics g, Component c, int x, int y, int w, int h) {
            Graphics2D g2d = (Graphics2D) g;
            Paint oldPaint = g2d.getPaint();
            // The paint is built for the bounds of the area being filled.
            g2d.setPaint(paintBuilder.getPaint(x, y, w, h));
            g2d.fillRect(x, y, w, h);
            // Restored so that later painting with this graphics keeps its former paint.
            g2d.setPaint(oldPaint);
        }
    }

    private LNPaintableUtil() {
    }

    public static boolean isLNPaintableWithBackgroundPaintBuilder(Component c) {
        // True only for an LNPaintableComponent whose background painter is set.
        return c instanceof LNPaintableComponent && ((LNPaintableComponent) c).getBackgroundPainter() != null;
    }

    /**
     * True only for an LNPaintableComponent whose foreground paint builder is set.
     */
    public static boolean isLNPaintableWithForegroundPaintBuilder(Component c) {
        return c instanceof LNPaintableComponent && ((LNPaintableComponent) c).getForegroundPaintBuilder() != null;
    }

    /**
     * Paints the background of the whole component with its painter.
     */
    public static void paintBackgroundWithPainter(@NotNull Graphics g, @NotNull JComponent c) {
        paintBackgroundWithPainter(g, c, 0, 0, c.getWidth(), c.getHeight());
    }

    /**
     * The component must be an LNPaintableComponent with a background painter, as
     * isLNPaintableWithBackgroundPaintBuilder checks.
     */
    public static void paintBackgroundWithPainter(@NotNull Graphics g, @NotNull JComponent c, int x, int y, int w, int h) {
        ((LNPaintableComponent) c).getBackgroundPainter().paint(g, c, x, y, w, h);
    }

    /**
     * Sets the graphics to paint the foreground over the whole component with the paint of its paint builder.
     */
    public static void configureForegroundWithPaintBuilder(@NotNull LNPaintableGraphics g, @NotNull JComponent c) {
        // The component must have a foreground paint builder. The paint spans the whole component
        // from 0, 0.
        g.fixPaint(((LNPaintableComponent) c).getForegroundPaintBuilder().getPaint(0, 0, c.getWidth(), c.getHeight()));
    }

    /**
     * Sets the graphics to paint the given text, drawn at the left inset, with the paint of the component's paint
     * builder over the text's extent.
     */
    public static void configureTextForeground(@NotNull Graphics2D g, @NotNull JComponent c, String text) {
        configureTextForeground(g, c, text, c.getInsets().left);
    }

    /**
     * Sets the graphics to paint the given text, drawn from x on, with the paint of the component's paint builder over
     * the text's extent.
     */
    public static void configureTextForeground(@NotNull Graphics2D g, @NotNull JComponent c, String text, int x) {
        FontMetrics metrics = c.getFontMetrics(c.getFont());
        // At least 1 wide, so a null or empty text still gives the builder a positive extent. For
        // example, "" gives 1.
        int width = Math.max(1, text == null ? 0 : metrics.stringWidth(text));
        Paint paint = ((LNPaintableComponent) c).getForegroundPaintBuilder().getPaint(x, 0, width, c.getHeight());
        // An LNPaintableGraphics fixes the paint, so the delegate's later color calls cannot
        // replace it. Other graphics only get the paint set.
        if (g instanceof LNPaintableGraphics) {
            ((LNPaintableGraphics) g).fixPaint(paint);
        } else {
            g.setPaint(paint);
        }
    }
}
