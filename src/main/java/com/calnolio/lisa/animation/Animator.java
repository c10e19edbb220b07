package com.calnolio.lisa.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Timer;

/**
 * Provides basic properties of an animation. The Animator has a duration that is split into frames
 * with a frame rate of 30 frames per second by default. The animated value is passed on to registered
 * {@link AnimationListener}s.
 */
public final class Animator {
	/**
	 * Default frame rate.
	 */
    private static final int defaultFrameRate = 30;

    /**
     * A HashSet ignores duplicate listeners and notifies them in no fixed order.
     */
    private final Set<AnimationListener> listeners;
    private final Timer timer;
    
    /**
     * A field initializer runs before the constructor body, so the timer below receives this
     * listener and not null.
     */
    private final ActionListener actionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			tick();
		}
	};
	
	private final long duration;
    private long startTime;
    
    /**
     * The default is a cosine ease. It can be replaced at any time, even while running.
     */
    private Interpolator interpolator = CosinusInterpolator.INSTANCE;
    
    public Animator(long duration) {
    	this(duration, defaultFrameRate);
    }

    /**
     * Animator setup.
     *
     * @param duration Animation duration (in ms)
     * @param framesPerSecond Animation frame rate
     */
    public Animator(long duration, int framesPerSecond) {
        this.listeners = new HashSet<AnimationListener>();
        // The delay is whole milliseconds per frame: 30 fps gives 1000 / 30 = 33 ms. Zero fps
        // throws ArithmeticException, and anything above 1000 gives a delay of 0.
        this.timer = new Timer(1000 / framesPerSecond, actionListener);
        // Kept in nanoseconds to compare with System.nanoTime: 500 ms becomes 500,000,000.
        this.duration = duration * 1000000L;
    }
    
    /**
     * Starts the animation.
     */
    public void startAnimation() {
        // Calling this while running restarts the timer and resets the start time, so the
        // animation begins again from 0.
        if (timer.isRunning())
            timer.restart();
        else timer.start();
        // Elapsed time in tick is measured from this point.
        startTime = System.nanoTime();
        fireAnimationStarted();
    }
    
    /**
     * Stops the animation.
     */
    public void stopAnimation() {
        timer.stop();
        // Listeners get animationStopped even if the timer was not running.
        startTime = 0L;
        fireAnimationStopped();
    }

    /**
     * Adds an animation listener.
     */
    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes an animation listener.
     */
    public void removeAnimationListener(AnimationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sets the animator interpolator.
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Returns whether the animation is running.
     */
    public boolean isRunning() {
        return timer.isRunning();
    }

    /**
     * Advances the animation according to the elapsed time.
     * Stops the animation once it is complete.
     */
    private void tick() {
        final long elapsed = System.nanoTime() - startTime;
        // Linear fraction of the duration: 250 ms into 1000 ms gives 0.25 before interpolation.
        if (elapsed < duration)
        	updateVal(1d * elapsed / duration);
        else {
        	// The final value 1 is sent before stopping. With a duration of 0, the first tick goes
        	// straight here.
        	updateVal(1d);
            stopAnimation();
        }
    }
    
    /**
     * Notify listeners: Animation has started.
     */
    private void fireAnimationStarted() {
        for (AnimationListener listener : listeners)
            listener.animationStarted();
    }
    
    /**
     * Notify listeners: Animation has stopped.
     */
    private void fireAnimationStopped() {
        for (AnimationListener listener : listeners)
            listener.animationStopped();
    }
    
    /**
     * Updates the animation's value and notifies listeners.
     */
    private void updateVal(double val) {
    	double interpolated = interpolator.interpolate(val);
    	// Clamped because an interpolator's result may leave 0..1.
    	if (interpolated < 0d) interpolated = 0d;
    	else if (interpolated > 1d) interpolated = 1d;
        for (AnimationListener listener : listeners)
            listener.animationAdvanced(interpolated);
    }
}
