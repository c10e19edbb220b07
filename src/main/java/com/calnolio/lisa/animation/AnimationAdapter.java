/*
 * Implements every AnimationListener callback as a no-op, so a subclass need only override those
 * it uses.
 */
package com.calnolio.lisa.animation;

public class AnimationAdapter implements AnimationListener {
	@Override
	public void animationStarted() {
	}

	@Override
	public void animationAdvanced(double value) {
	}

	@Override
	public void animationStopped() {
	}

}
