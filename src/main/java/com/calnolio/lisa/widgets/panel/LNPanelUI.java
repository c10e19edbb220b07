/*
 * A panel UI delegate that clips painting to the component's shaped border and paints the
 * background through the component's paint builder when it has one. update wraps the incoming
 * Graphics in a reused LNPaintableGraphics and sets the border clip. It then fills the background,
 * configures the foreground builder, paints, and finally restores the clip it saved.
 */
package com.calnolio.lisa.widgets.panel;

import com.calnolio.lisa.border.LNShapedBorderUtil;
import com.calnolio.lisa.widgets.LNPaintableGraphics;
import com.calnolio.lisa.widgets.LNPaintableUtil;
import com.calnolio.lisa.widgets.borders.RoundedBorder;
import com.calnolio.lisa.widgets.borders.RoundedPanelBorder;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

public class LNPanelUI extends BasicPanelUI {

    /**
     * Reused for every update; its delegate is replaced at the start of each call.
     */
    private final LNPaintableGraphics paintableGraphics = new LNPaintableGraphics();

    /**
     * Returns a new instance per component, so the graphics wrapper is never shared between
     * panels.
     */
    public static ComponentUI createUI(final JComponent component) {
        return new LNPanelUI();
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        paintableGraphics.setDelegate((Graphics2D) g);
        final Shape oldClip = LNShapedBorderUtil.setLNShapedBorderClip(paintableGraphics, c);
        // non-opaque panels with rounded borders get their background filled between the top and bottom border line
        if (!c.isOpaque() && (c.getBorder() instanceof RoundedBorder || c.getBorder() instanceof RoundedPanelBorder)) {
            // The fill skips the top and bottom row. For example, a panel 30 high is filled from y
            // 1 through y 28.
            if (LNPaintableUtil.isLNPaintableWithBackgroundPaintBuilder(c)) {
                LNPaintableUtil.paintBackgroundWithPainter(paintableGraphics, c, 0, 1, c.getWidth(), c.getHeight() - 2);
            } else {
                g.setColor(c.getBackground());
                g.fillRect(0, 1, c.getWidth(), c.getHeight() - 2);
            }
        } else {
            if (LNPaintableUtil.isLNPaintableWithBackgroundPaintBuilder(c)) {
                LNPaintableUtil.paintBackgroundWithPainter(paintableGraphics, c);
            }
        }
        if (LNPaintableUtil.isLNPaintableWithForegroundPaintBuilder(c)) {
            LNPaintableUtil.configureForegroundWithPaintBuilder(paintableGraphics, c);
        }
        // When a background builder exists, the background is already painted, so paint is called
        // directly instead of super.update, which would fill an opaque component's background
        // again.
        if (LNPaintableUtil.isLNPaintableWithBackgroundPaintBuilder(c)) {
            paint(g, c);
        } else {
            super.update(paintableGraphics, c);
        }
        // Restores the clip saved before any background was painted.
        LNShapedBorderUtil.restoreClip(paintableGraphics, oldClip);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        final Shape oldClip = LNShapedBorderUtil.setLNShapedBorderClip(g, c);
        super.paint(g, c);
        LNShapedBorderUtil.restoreClip(g, oldClip);
    }

}
