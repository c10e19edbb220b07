package com.calnolio.lisa.animation;

/**
 * Animator clamps the value to 0..1 before calling animationAdvanced.
 */
public interface AnimationListener {
	/**
	 * Animation has started.
	 */
	void animationStarted();
	
	/**
	 * Animation advanced.
	 * @param value The animated value, range 0..1
	 */
	void animationAdvanced(double value);
	
	/**
	 * Animation has ended.
	 */
	void animationStopped();
}
