/*
 * Chooses between the scalable and the fixed separator by the UI scale feature toggle. The toggle
 * is read on every call, so each new separator follows the toggle's state when it is created.
 */
package com.calnolio.lisa.widgets.seperators;

import com.calnolio.ui_scaling.service.UIScaleFeatureToggle;

import javax.swing.JSeparator;

public final class SeparatorFactory {

  private SeparatorFactory() {
    // all static
  }

  public static JSeparator createJSeparator() {
    // The case label must match ScalableJSeparator.getClassName; any other name falls through to
    // LNSeparator.
    switch (getSeparatorClassName()) {
      case "ScalableJSeparator":
        return ScalableJSeparator.create();
      default:
        return LNSeparator.create();
    }
  }

  public static JSeparator createJSeparator(int orientation) {
    switch (getSeparatorClassName()) {
      case "ScalableJSeparator":
        return ScalableJSeparator.create(orientation);
      default:
        return LNSeparator.create(orientation);
    }
  }

  private static String getSeparatorClassName() {
    if (UIScaleFeatureToggle.isFeatureEnabled()) {
      return ScalableJSeparator.getClassName();
    } else {
      return LNSeparator.getClassName();
    }
  }
}
