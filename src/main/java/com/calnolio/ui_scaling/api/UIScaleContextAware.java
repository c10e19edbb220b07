package com.calnolio.ui_scaling.api;

import com.calnolio.ui_scaling.dto.UIScaleContext;

/**
 * Something that draws at a scale and follows changes of it.
 */
public interface UIScaleContextAware {
    /**
     * The scale this object draws at now, in UIScaleContext's percent values.
     */
    UIScaleContext getUIScaleContext();

    /**
     * Called when the scale of the screen this object is shown on changes.
     */
    void uiScaleContextChanged(UIScaleContext uiScaleContext);
}
