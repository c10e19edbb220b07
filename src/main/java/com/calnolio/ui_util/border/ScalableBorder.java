package com.calnolio.ui_util.border;

import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Base of the scalable borders: keeps the scale they were handed last.
 */
abstract class ScalableBorder extends AbstractBorder implements ScaleContextAwareBorder {
    /**
     * The default scale until one is handed, so insets are usable right after construction.
     */
    protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        this.uiScaleContext = uiScaleContext;
    }

    /**
     * Swing asks for the insets through this form too (e.g. a label's layout), so it answers the
     * same insets as {@link #getBorderInsets(Component)}.
     */
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Fills and returns the caller's Insets object, as this overload of AbstractBorder
        // requires.
        Insets result = getBorderInsets(c);
        insets.set(result.top, result.left, result.bottom, result.right);
        return insets;
    }

    protected Insets scaled(int top, int left, int bottom, int right) {
        // Each side is rounded on its own, e.g. at 125 percent, 2 becomes 3 and 4 becomes 5.
        return new Insets(uiScaleContext.scaleValue(top), uiScaleContext.scaleValue(left),
                uiScaleContext.scaleValue(bottom), uiScaleContext.scaleValue(right));
    }
}
