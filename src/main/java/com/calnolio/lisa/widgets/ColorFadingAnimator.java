/*
 * Animates a gradient's start and end colours between two FadingColor values and hands each
 * intermediate gradient to an AnimationTarget. changeColor stops any running animation, has the
 * FadingListener record the old colours and the per-channel differences to the new ones, then
 * restarts the Animator. The listener, registered once in the constructor, recomputes both colours
 * on each advance and sets a final pair when the animation stops.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.animation.AnimationListener;
import com.calnolio.lisa.animation.Animator;
import com.calnolio.lisa.widgets.layout.FadingColor;

import java.awt.Color;

public class ColorFadingAnimator
{
	public static interface AnimationTarget
	{
		public void setBackground(FadingColor fadingColor);
	}

	/*
	 * This field is used for running the actual animation
	 * (the Animator itself is agnostic to any business logic)
	 */
	private final Animator animator = new Animator(200L);
	
	private final FadingListener listener;
	
	public ColorFadingAnimator(AnimationTarget target)
	{
		listener = new FadingListener(target);
		animator.addAnimationListener(listener);
	}
	
	public void stopAnimation()
	{
		if (animator.isRunning())
		{
			animator.stopAnimation();
		}
	}
	
	public void changeColor(FadingColor newFadingColor, FadingColor oldFadingColor)
	{
		// The animation is stopped before prepare overwrites the colour fields that the listener
		// reads on every advance.
		stopAnimation();
		listener.prepare(newFadingColor, oldFadingColor);
		animator.startAnimation();
	}
	
	static final private class FadingListener implements AnimationListener
	{
		private final AnimationTarget target;
		
		private int startRed, startGreen, startBlue;
		private int endRed, endGreen, endBlue;
		/**
		 * Deltas are new minus old per channel, so each lies between -255 and 255.
		 */
		private int startRedDelta, startGreenDelta, startBlueDelta;
		private int endRedDelta, endGreenDelta, endBlueDelta;
		
		private FadingListener(AnimationTarget target)
		{
			this.target = target;
		}
		
		private void prepare(FadingColor newFadingColor, FadingColor oldFadingColor)
		{
			startRed = oldFadingColor.getStartColor().getRed();
			startGreen = oldFadingColor.getStartColor().getGreen();
			startBlue = oldFadingColor.getStartColor().getBlue();
			endRed = oldFadingColor.getEndColor().getRed();
			endGreen = oldFadingColor.getEndColor().getGreen();
			endBlue = oldFadingColor.getEndColor().getBlue();
			
			startRedDelta = newFadingColor.getStartColor().getRed() - startRed;
			startGreenDelta = newFadingColor.getStartColor().getGreen() - startGreen;
			startBlueDelta = newFadingColor.getStartColor().getBlue() - startBlue;
			endRedDelta = newFadingColor.getEndColor().getRed() - endRed;
			endGreenDelta = newFadingColor.getEndColor().getGreen() - endGreen;
			endBlueDelta = newFadingColor.getEndColor().getBlue() - endBlue;
		}
		
		public void animationStarted()
		{
		}

		public void animationAdvanced(double elapsedFraction)
		{
			// Each channel is old + delta × (1 − elapsedFraction), truncated toward zero, so it
			// equals the new value at 0 and the old value at 1; for example, old red 100 and new
			// red 200 give 175 at 0.25.
			final double complementaryFraction = 1-elapsedFraction;
			final int computedStartRed = startRed + (int)(startRedDelta*complementaryFraction);
			final int computedStartGreen = startGreen + (int)(startGreenDelta*complementaryFraction);
			final int computedStartBlue = startBlue + (int)(startBlueDelta*complementaryFraction);
			final int computedEndRed = endRed + (int)(endRedDelta*complementaryFraction);
			final int computedEndGreen = endGreen + (int)(endGreenDelta*complementaryFraction);
			final int computedEndBlue = endBlue + (int)(endBlueDelta*complementaryFraction);
			target.setBackground(new FadingColor(
					new Color(computedStartRed, computedStartGreen, computedStartBlue), 
					new Color(computedEndRed, computedEndGreen, computedEndBlue)));
		}

		public void animationStopped()
		{
			// On stop the target receives exactly the colours taken from oldFadingColor in
			// prepare.
			target.setBackground(new FadingColor(
					new Color(startRed, startGreen, startBlue), 
					new Color(endRed, endGreen, endBlue)));
		}
		
	}
}
