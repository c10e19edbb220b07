/*
 * Paints a Swing LineBorder whose thickness is scaled at each paint. The insets are scaled from
 * the same thickness, so drawn and reported widths agree.
 */
package com.calnolio.ui_util.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.LineBorder;

import org.jetbrains.annotations.NotNull;

/**
 * A line of one color and a scaled thickness around a component.
 */
public class ScalableLineBorder extends ScalableBorder {
    private final Color color;
    private final int thickness;

    private ScalableLineBorder(Color color, int thickness) {
        this.color = color;
        this.thickness = thickness;
    }

    public static @NotNull ScalableLineBorder create(Color color) {
        // The default thickness is one unscaled pixel.
        return new ScalableLineBorder(color, 1);
    }

    public static @NotNull ScalableLineBorder create(Color color, int thickness) {
        return new ScalableLineBorder(color, thickness);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // A new LineBorder is built on each paint, so the thickness follows the latest scale.
        // Thickness 1 at scale 150 gives round(1.5) = 2 pixels, the same as the insets.
        new LineBorder(color, uiScaleContext.scaleValue(thickness)).paintBorder(c, g, x, y, width, height);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return scaled(thickness, thickness, thickness, thickness);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }
}
