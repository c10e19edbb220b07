package com.calnolio.ui_scaling.service;

import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Knows the scale of the screens and hands it to the objects registered for a screen.
 */
public final class UIScalingManagerService {
    /**
     * The screen resolution that is drawn unscaled.
     */
    private static final int BASE_RESOLUTION = 96;
    /**
     * Built eagerly at class initialization, so the toggle and screen resolution are read once;
     * later changes of either are not seen.
     */
    private static final UIScalingManagerService INSTANCE = new UIScalingManagerService();

    private final UIScaleContext defaultContext;
    /**
     * Weak keys: a registered object that nothing else references can be collected without
     * removeUIScaleContextAware.
     */
    private final Map<UIScaleContextAware, String> registered = new WeakHashMap<>();

    private UIScalingManagerService() {
        double screenScale = 100.0;
        if (UIScaleFeatureToggle.isFeatureEnabled() && !GraphicsEnvironment.isHeadless()) {
            // E.g. 144 dpi gives 144 * 100 / 96 = 150; below 96 dpi it stays at 100, so the
            // interface is never shrunk.
            screenScale = Math.max(100.0, Toolkit.getDefaultToolkit().getScreenResolution() * 100.0 / BASE_RESOLUTION);
        }
        // User and font scale at 100, the result kept between 100 and 400.
        defaultContext = UIScaleContext.valueOf(screenScale, 100.0, 100.0, 100.0, 400.0);
    }

    public static @NotNull UIScalingManagerService getInstance() {
        return INSTANCE;
    }

    /**
     * @return the scale of the default screen
     */
    public static @NotNull UIScaleContext getDefaultUIScaleContext() {
        return INSTANCE.defaultContext;
    }

    /**
     * Registers the given object for the screen with the given id and hands it that screen's scale at once.
     */
    public synchronized void registerUIScaleContextAware(@NotNull UIScaleContextAware aware, String deviceId) {
        registered.put(aware, deviceId);
        // Runs while holding this service's lock, and the scale handed is always the default
        // context.
        aware.uiScaleContextChanged(defaultContext);
    }

    public synchronized void removeUIScaleContextAware(UIScaleContextAware aware) {
        registered.remove(aware);
    }
}
