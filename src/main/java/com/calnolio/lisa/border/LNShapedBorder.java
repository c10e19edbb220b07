package com.calnolio.lisa.border;

import java.awt.Component;
import java.awt.Shape;

import javax.swing.border.Border;

/**
 * Interface for borders that can provide a shape that should be used for clipping when using the border.
 * This is useful for non-rectangular shapes.
 */
public interface LNShapedBorder extends Border {
    /**
     * @param c
     *            the component this border is drawn on
     * @return the shape that should be used for clipping
     */
    Shape getClipShape(Component c);
}
