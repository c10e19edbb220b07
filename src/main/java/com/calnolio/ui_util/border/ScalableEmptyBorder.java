/*
 * Transparent border whose insets are its unscaled widths times the current scale, rounded. It
 * paints nothing, keeping AbstractBorder's empty paintBorder.
 */
package com.calnolio.ui_util.border;

import java.awt.Component;
import java.awt.Insets;

import org.jetbrains.annotations.NotNull;

/**
 * Empty space of a scaled width around a component.
 */
public class ScalableEmptyBorder extends ScalableBorder {
    private final int top, left, bottom, right;

    private ScalableEmptyBorder(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public static @NotNull ScalableEmptyBorder create(int top, int left, int bottom, int right) {
        return new ScalableEmptyBorder(top, left, bottom, right);
    }

    public static @NotNull ScalableEmptyBorder create() {
        // Zero insets stay zero at any scale.
        return new ScalableEmptyBorder(0, 0, 0, 0);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // A width of 5 at scale 150 gives Math.round(7.5) = 8 pixels.
        return scaled(top, left, bottom, right);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
