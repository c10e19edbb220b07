/*
 * Paints password fields the same way the formatted text field delegate does. It clips to the
 * shaped border, paints the background by paint builder or by colour unless that colour is
 * translucent, runs the basic password painting through a wrapping graphics object and then
 * restores the clip. The foreground paint builder receives the decoded password string from the
 * field, with no horizontal position.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.border.LNShapedBorderUtil;
import com.calnolio.lisa.widgets.LNPaintableGraphics;
import com.calnolio.lisa.widgets.LNPaintableUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

/**
 * User interface delegate for the {@link LNPasswordField}. Specifies the look of
 * a password field.
 */

public class LNPasswordFieldUI extends BasicPasswordFieldUI {

    /**
     * Shared across repaints; update retargets it at each new Graphics.
     */
    private final LNPaintableGraphics paintableGraphics = new LNPaintableGraphics();

    public static ComponentUI createUI(JComponent c) {
        return new LNPasswordFieldUI();
    }

    @Override
    public void update(Graphics g, JComponent c) {
        paintableGraphics.setDelegate((Graphics2D) g);

        Shape oldClip = LNShapedBorderUtil.setLNShapedBorderClip(g, c);
        if (LNPaintableUtil.isLNPaintableWithBackgroundPaintBuilder(c)) {
            LNPaintableUtil.paintBackgroundWithPainter(paintableGraphics, c, 0, 0, c.getWidth(), c.getHeight());
        } else if (!LNFormattedTextFieldUI.isTransparent(c)) {
            paintableGraphics.setColor(getComponent().getBackground());
            // Same inset fill as the formatted field, covering rows 1 to height minus 2.
            paintableGraphics.fillRect(0, 1, getComponent().getWidth(), getComponent().getHeight() - 2);
        }

        if (LNPaintableUtil.isLNPaintableWithForegroundPaintBuilder(c)) {
            // Requires an LNPasswordField; the string is the decoded value, not the echo
            // characters.
            String passwordString = ((LNPasswordField) c).getPasswordString();
            LNPaintableUtil.configureTextForeground(paintableGraphics, c, passwordString);
        }
        super.update(paintableGraphics, c);
        LNShapedBorderUtil.restoreClip(g, oldClip);
    }

    @Override
    protected void paintBackground(Graphics g) {
        if (!LNFormattedTextFieldUI.isTransparent(getComponent())) {
            super.paintBackground(g);
        }
    }
}
