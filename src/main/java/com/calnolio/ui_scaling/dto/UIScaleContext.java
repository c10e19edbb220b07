package com.calnolio.ui_scaling.dto;

import org.jetbrains.annotations.NotNull;

/**
 * The scale in force for one screen: values are given in percent, 100 being unscaled.
 * The effective scale factor is the screen scale times the user's scale, kept between the minimum and the maximum;
 * fonts are scaled by that factor times the font scale.
 */
public final class UIScaleContext {
    private final double scaleFactor;
    private final double fontScaleFactor;

    private UIScaleContext(double scaleFactor, double fontScaleFactor) {
        this.scaleFactor = scaleFactor;
        this.fontScaleFactor = fontScaleFactor;
    }

    /**
     * E.g. screen 150, user 120, font 90, limits 100 to 400: scale 150 * 120 / 100 = 180, font
     * factor 180 * 90 / 100 = 162. The minimum is applied last, so it wins over a lower maximum.
     */
    public static @NotNull UIScaleContext valueOf(double screenScale, double userScale, double fontScale,
                                                  double minimumScale, double maximumScale) {
        // A negative value is not given: the scales count as 100 and the limit as absent.
        double scale = Math.max(minimumScale, Math.min(maximumScale < 0 ? Double.MAX_VALUE : maximumScale,
                (screenScale < 0 ? 100.0 : screenScale) * (userScale < 0 ? 100.0 : userScale) / 100.0));
        return new UIScaleContext(scale, scale * (fontScale < 0 ? 100.0 : fontScale) / 100.0);
    }

    /**
     * @return the scale in percent, 100 being unscaled
     */
    public double getScaleFactor() {
        return scaleFactor;
    }

    /**
     * @return the given unscaled length in pixels of this scale, rounded
     */
    public int scaleValue(int value) {
        // E.g. at 150, 10 becomes 15; at 125, 2 becomes 2.5, which Math.round turns into 3.
        return (int) Math.round(value * scaleFactor / 100.0);
    }

    public float scaleFontSize(float fontSize) {
        // Not rounded, as font sizes may be fractional.
        return (float) (fontSize * fontScaleFactor / 100.0);
    }

    /**
     * @return a text identifying this scale: equal contexts have equal identifiers, so caches of
     *         scaled values can keep it to notice a change of the scale
     */
    public @NotNull String getIdentifier() {
        // Built from the same two values as equals, so equal contexts give equal text.
        return scaleFactor + "/" + fontScaleFactor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UIScaleContext && ((UIScaleContext) o).scaleFactor == scaleFactor
                && ((UIScaleContext) o).fontScaleFactor == fontScaleFactor;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals.
        return Double.hashCode(scaleFactor) * 31 + Double.hashCode(fontScaleFactor);
    }

    @Override
    public String toString() {
        return "UIScaleContext[" + scaleFactor + "%, font " + fontScaleFactor + "%]";
    }
}
