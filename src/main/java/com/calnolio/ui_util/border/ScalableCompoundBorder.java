/*
 * Joins an outer and an inner border. Both parts go through ScaleBorderTransformer.transform when
 * built and again on each scale change. Painting draws the outer part over the full area and the
 * inner part in the area left inside the outer insets. The insets are the sum of both parts'
 * insets, and a null part counts as absent.
 */
package com.calnolio.ui_util.border;

import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An outer and an inner border; the scale is handed on to both.
 */
public class ScalableCompoundBorder extends ScalableBorder {
    private final Border outside;
    private final Border inside;

    private ScalableCompoundBorder(@Nullable Border outside, @Nullable Border inside) {
        // uiScaleContext is the inherited field, already set to the default scale because
        // superclass field initializers run before this constructor body.
        this.outside = ScaleBorderTransformer.transform(outside, uiScaleContext);
        this.inside = ScaleBorderTransformer.transform(inside, uiScaleContext);
    }

    public static @NotNull ScalableCompoundBorder create(Border outside, Border inside) {
        return new ScalableCompoundBorder(outside, inside);
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        super.uiScaleContextChanged(uiScaleContext);
        ScaleBorderTransformer.transform(outside, uiScaleContext);
        ScaleBorderTransformer.transform(inside, uiScaleContext);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (outside != null) {
            // The inner border gets the area left after the outer insets. For example, outer
            // insets of 2 on each side on a 100x50 area at 0,0 give the inner border 2,2 with
            // 96x46.
            outside.paintBorder(c, g, x, y, width, height);
            Insets insets = outside.getBorderInsets(c);
            x += insets.left;
            y += insets.top;
            width -= insets.left + insets.right;
            height -= insets.top + insets.bottom;
        }
        if (inside != null) {
            inside.paintBorder(c, g, x, y, width, height);
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Sums per side, and a null part adds nothing. Outer insets of 2 and inner insets of 5
        // give 7 on each side.
        Insets result = new Insets(0, 0, 0, 0);
        for (Border border : new Border[] {outside, inside}) {
            if (border != null) {
                Insets insets = border.getBorderInsets(c);
                result.top += insets.top;
                result.left += insets.left;
                result.bottom += insets.bottom;
                result.right += insets.right;
            }
        }
        return result;
    }

    @Override
    public boolean isBorderOpaque() {
        // Opaque only when every non-null part is opaque; with both parts null this gives true.
        return (outside == null || outside.isBorderOpaque()) && (inside == null || inside.isBorderOpaque());
    }
}
