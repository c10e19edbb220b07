/*
 * Paints formatted text fields through a wrapping graphics object. update clips to the shaped
 * border, fills the background by paint builder or plain colour, prepares the foreground, lets the
 * Metal painting run and then restores the clip. paintSafely adds a '-' placeholder for a visible
 * field that is not usable and holds neither a value nor text.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.border.LNShapedBorderUtil;
import com.calnolio.lisa.widgets.LNPaintableGraphics;
import com.calnolio.lisa.widgets.LNPaintableUtil;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.font.LineMetrics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;

import ln.base_data.Data;
import ln.base_util.StringUtil;

/**
 * User interface delegate for the {@link LNFormattedTextField}. Paints the
 * formatted text field itself and draws a '-' when the field is not usable
 * and empty.
 */
public class LNFormattedTextFieldUI extends MetalTextFieldUI {

    /**
     * Reused by every repaint of this delegate; update points it at the current Graphics before
     * any drawing.
     */
    private final LNPaintableGraphics paintableGraphics = new LNPaintableGraphics();

    public static ComponentUI createUI(JComponent c) {
        return new LNFormattedTextFieldUI();
    }

    @Override
    public void update(Graphics g, JComponent c) {
        paintableGraphics.setDelegate((Graphics2D) g);

        // The clip returned here is put back at the end, after the Metal painting has also drawn
        // inside the shaped area.
        Shape oldClip = LNShapedBorderUtil.setLNShapedBorderClip(g, c);
        if (LNPaintableUtil.isLNPaintableWithBackgroundPaintBuilder(c)) {
            LNPaintableUtil.paintBackgroundWithPainter(paintableGraphics, c, 0, 0, c.getWidth(), c.getHeight());
        } else if (!isTransparent(c)) {
            paintableGraphics.setColor(getComponent().getBackground());
            // Leaves the top and bottom pixel rows unpainted: a height of 24 fills rows 1 through
            // 22.
            paintableGraphics.fillRect(0, 1, getComponent().getWidth(), getComponent().getHeight() - 2);
        }

        if (LNPaintableUtil.isLNPaintableWithForegroundPaintBuilder(c)) {
            String text = ((LNFormattedTextField) c).getText();
            FontMetrics fm = c.getFontMetrics(c.getFont());
            int strW = fm.stringWidth(text);
            // Centres the text horizontally, whatever the field's alignment: a 100 pixel wide
            // field and a 40 pixel wide text give x = 30.
            int x = (c.getWidth() - strW) / 2;
            LNPaintableUtil.configureTextForeground(paintableGraphics, c, text, x);
        }
        super.update(paintableGraphics, c);
        LNShapedBorderUtil.restoreClip(g, oldClip);
    }

    @Override
    protected void paintSafely(Graphics g) {
        // antialiasing
        LNSwingUtilities.enableAntiAliasing(g);

        super.paintSafely(g);

        // show the char '-' when the field is empty and not usable
        if (getComponent().isVisible() && getComponent() instanceof LNFormattedTextField) {
            LNFormattedTextField field = (LNFormattedTextField) getComponent();
            if (!field.isUsable() && isEmptyValue(field.getValue()) && StringUtil.trimToNull(field.getText()) == null) {
                LineMetrics fontMetrics = g.getFontMetrics().getLineMetrics("-", g); // baseline != ascent!
                // The placeholder's y coordinate is the full line height measured from the top of
                // the field, and its x is the left inset.
                int baseline = (int) fontMetrics.getHeight();
                LNSwingUtilities.drawString((Graphics2D) g, "-", field.getInsets().left, baseline,
                        field.getUIScaleContext());
            }
        }
    }

    @Override
    protected void paintBackground(Graphics g) {
        if (!isTransparent(getComponent())) {
            super.paintBackground(g);
        }
    }

    static boolean isTransparent(Component comp) {
        Color c = comp.getBackground();
        // Only partial alpha counts. Color reports alpha 255 as OPAQUE and alpha 0 as BITMASK, so
        // both return false here, as does a null background.
        return c != null && c.getTransparency() == Transparency.TRANSLUCENT;
    }

    private static boolean isEmptyValue(Object value) {
        if (value instanceof Data) {
            return ((Data) value).isNIL();
        }

        // Non-Data values count as empty when they are null or when their text is blank, so "  "
        // is empty.
        return value == null || StringUtil.trimToNull(value.toString()) == null;
    }

}
