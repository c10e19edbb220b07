/*
 * Wraps a Swing lowered EtchedBorder and draws it on a scaled copy of the graphics, so its lines
 * grow with the scale. The insets are EtchedBorder's 2 pixels on each side, scaled the same way.
 */
package com.calnolio.ui_util.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

import org.jetbrains.annotations.NotNull;

/**
 * A lowered etched line around a component, drawn at the scale.
 */
public class ScalableEtchedBorder extends ScalableBorder {
    private final EtchedBorder etchedBorder;

    private ScalableEtchedBorder(EtchedBorder etchedBorder) {
        this.etchedBorder = etchedBorder;
    }

    public static @NotNull ScalableEtchedBorder create(Color highlight, Color shadow) {
        return new ScalableEtchedBorder(new EtchedBorder(EtchedBorder.LOWERED, highlight, shadow));
    }

    public static @NotNull ScalableEtchedBorder create() {
        return new ScalableEtchedBorder(new EtchedBorder(EtchedBorder.LOWERED));
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        double scale = uiScaleContext.getScaleFactor() / 100.0;
        // A copy keeps the translate and scale out of the caller's graphics, and disposing it in
        // finally releases it even if painting throws.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.translate(x, y);
            g2d.scale(scale, scale);
            // The size is passed in unscaled units. At scale 150 a width of 300 becomes 200 and is
            // drawn back at 300 pixels; a width of 301 truncates to 200 as well.
            etchedBorder.paintBorder(c, g2d, 0, 0, (int) (width / scale), (int) (height / scale));
        } finally {
            g2d.dispose();
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return scaled(2, 2, 2, 2);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }
}
