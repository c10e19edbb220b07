package com.calnolio.lisa.animation;

/**
 * Interpolates the passed linear values by applying a defined function.<br />
 * Each function describes a two-dimensional graph.
 * A one-dimensional input value v is mapped to an output value v', where both
 * values are defined in the domain [0..1] for convenience, although the function's
 * co-domain is not limited to this interval.
 */
public interface Interpolator {
	/**
	 * Animator clamps results outside 0..1, so implementations may overshoot.
	 */
	public double interpolate(double v);
}
