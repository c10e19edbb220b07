package com.calnolio.lisa.animation;

/**
 * Cosinus interpolator.
 * @see Interpolator
 */
public class CosinusInterpolator implements Interpolator {
    private CosinusInterpolator() {
    }

    /**
	 * Returns the interpolated value as a cosinus function for the passed value v,
	 * with the domain [0..1] and the co-domain [0..1].
	 */
    @Override
    public double interpolate(double v) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, changing slowly near both ends.
        return (-Math.cos(Math.PI * v) + 1.0) / 2.0;
    }

    public static Interpolator INSTANCE = new CosinusInterpolator();
}
