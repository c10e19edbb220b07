package com.calnolio.ui_scaling.service;

/**
 * Switches UI scaling on or off for the whole program; it is on unless the system property
 * {@value #PROPERTY} is {@code false}.
 */
public final class UIScaleFeatureToggle {
    public static final String PROPERTY = "calnolio.uiScaling";

    private UIScaleFeatureToggle() {
    }

    public static boolean isFeatureEnabled() {
        // An absent property or any other value leaves scaling on; "FALSE" also turns it off, as
        // case is ignored.
        return !"false".equalsIgnoreCase(System.getProperty(PROPERTY));
    }
}
