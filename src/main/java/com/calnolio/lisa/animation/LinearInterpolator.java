package com.calnolio.lisa.animation;

/**
 * A linear interpolator between 0 and 1.
 * Can be reversed to support easing out.
 * @see Interpolator
 */
public class LinearInterpolator implements Interpolator {
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator(false);
    public static final Interpolator REVERSE_LINEAR_INTERPOLATOR = new LinearInterpolator(true);

    private final boolean reverse;

    /**
     * The constructor is private, so only the two constants above exist.
     */
    private LinearInterpolator(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public double interpolate(double v) {
        // Reverse runs from 1 down to 0, so 0.25 maps to 0.75.
        return reverse ? 1 - v : v;
    }
}
