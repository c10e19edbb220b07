/*
 * Checks that Animator runs to completion with rising progress ending at exactly 1.0 and tells its
 * listeners when it stops, and that the interpolators map their inputs as expected.
 */
package com.calnolio.lisa.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AnimatorTest {

	@Test
	void runsFromStartThroughRisingProgressToOneAndStops() throws InterruptedException {
		// A copy-on-write list and a latch let the test collect values and wait for the stop
		// signal even if the listener is called from another thread.
		List<Double> progress = new CopyOnWriteArrayList<>();
		CountDownLatch stopped = new CountDownLatch(1);
		Animator animator = new Animator(200, 50);
		animator.setInterpolator(LinearInterpolator.LINEAR_INTERPOLATOR);
		animator.addAnimationListener(new AnimationAdapter() {
			@Override
			public void animationAdvanced(double value) {
				progress.add(value);
			}

			@Override
			public void animationStopped() {
				stopped.countDown();
			}
		});
		animator.startAnimation();
		assertTrue(animator.isRunning());
		// Waits up to five seconds for the stop; the progress must then end at 1.0 and never
		// decrease.
		assertTrue(stopped.await(5, TimeUnit.SECONDS));
		assertFalse(animator.isRunning());
		assertEquals(1.0, progress.get(progress.size() - 1));
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.get(i) >= progress.get(i - 1), "progress never goes back: " + progress);
		}
	}

	@Test
	void interpolatorsMapTheEndsAndTheMiddle() {
		Interpolator cosinus = CosinusInterpolator.INSTANCE;
		assertEquals(0.0, cosinus.interpolate(0), 1e-9);
		assertEquals(0.5, cosinus.interpolate(0.5), 1e-9);
		assertEquals(1.0, cosinus.interpolate(1), 1e-9);
		// The cosine curve starts below the straight line, while the reverse linear one maps 0.25
		// to 0.75, which is one minus the input.
		assertTrue(cosinus.interpolate(0.1) < 0.1, "slow at the start");
		assertEquals(0.75, LinearInterpolator.REVERSE_LINEAR_INTERPOLATOR.interpolate(0.25), 1e-9);
	}
}
