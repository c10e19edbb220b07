/*
 * Each side has its own unscaled width, filled with one color. Painting builds a Swing MatteBorder
 * from the scaled insets, so the drawn widths always match getBorderInsets.
 */
package com.calnolio.ui_util.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.MatteBorder;

import org.jetbrains.annotations.NotNull;

/**
 * Sides of scaled widths filled with one color.
 */
public class ScalableMatteBorder extends ScalableBorder {
    private final int top, left, bottom, right;
    private final Color color;

    private ScalableMatteBorder(int top, int left, int bottom, int right, Color color) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.color = color;
    }

    public static @NotNull ScalableMatteBorder create(int top, int left, int bottom, int right, Color color) {
        return new ScalableMatteBorder(top, left, bottom, right, color);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Top 1 and left 3 at scale 200 paint 2 and 6 pixels wide.
        new MatteBorder(getBorderInsets(c), color).paintBorder(c, g, x, y, width, height);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return scaled(top, left, bottom, right);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }
}
