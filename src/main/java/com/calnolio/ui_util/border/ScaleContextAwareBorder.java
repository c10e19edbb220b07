package com.calnolio.ui_util.border;

import com.calnolio.ui_scaling.api.UIScaleContextAware;

import javax.swing.border.Border;

/**
 * A border whose sizes are given unscaled and drawn at the scale it was handed last.
 */
public interface ScaleContextAwareBorder extends Border, UIScaleContextAware {
}
