package com.calnolio.ui_util.border;

import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * Brings a border to a scale: a scale-aware border is handed the scale, the plain Swing borders (empty, matte of one
 * color, line, etched, compound) are replaced by their scalable kind, any other border is kept as it is.
 */
public final class ScaleBorderTransformer {
    private ScaleBorderTransformer() {
    }

    @Contract("null, _ -> null; !null, _ -> !null")
    public static @Nullable Border transform(@Nullable Border border, @Nullable UIScaleContext uiScaleContext) {
        ScaleContextAwareBorder result;
        // A scale-aware border is kept as it is and only given the new scale. A null border
        // matches no branch and comes back as null.
        if (border instanceof ScaleContextAwareBorder) {
            result = (ScaleContextAwareBorder) border;
        } else if (border instanceof MatteBorder) {
            MatteBorder matte = (MatteBorder) border;
            // ScalableMatteBorder takes only a color, so a border tiled with an icon is kept
            // unscaled.
            if (matte.getTileIcon() != null) {
                return border;
            }
            Insets insets = matte.getBorderInsets();
            result = ScalableMatteBorder.create(insets.top, insets.left, insets.bottom, insets.right, matte.getMatteColor());
        } else if (border instanceof EmptyBorder) {
            Insets insets = ((EmptyBorder) border).getBorderInsets();
            result = ScalableEmptyBorder.create(insets.top, insets.left, insets.bottom, insets.right);
        } else if (border != null && border.getClass() == LineBorder.class && !((LineBorder) border).getRoundedCorners()) {
            result = ScalableLineBorder.create(((LineBorder) border).getLineColor(), ((LineBorder) border).getThickness());
        } else if (border != null && border.getClass() == EtchedBorder.class && ((EtchedBorder) border).getEtchType() == EtchedBorder.LOWERED) {
            EtchedBorder etched = (EtchedBorder) border;
            // A null highlight means the colors come from the component, so the default form is
            // used.
            result = etched.getHighlightColor() == null ? ScalableEtchedBorder.create()
                    : ScalableEtchedBorder.create(etched.getHighlightColor(), etched.getShadowColor());
        } else if (border != null && border.getClass() == CompoundBorder.class) {
            result = ScalableCompoundBorder.create(((CompoundBorder) border).getOutsideBorder(), ((CompoundBorder) border).getInsideBorder());
        } else {
            return border;
        }
        return updateBorder(result, uiScaleContext);
    }

    /**
     * Hands the scale to the given border and returns it; without a scale (as while a component is still being
     * constructed) the border keeps the one it has.
     */
    @Contract("null, _ -> null; !null, _ -> !null")
    public static @Nullable ScaleContextAwareBorder updateBorder(@Nullable ScaleContextAwareBorder border, @Nullable UIScaleContext uiScaleContext) {
        if (border != null && uiScaleContext != null) {
            border.uiScaleContextChanged(uiScaleContext);
        }
        return border;
    }
}
