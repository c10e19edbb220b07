package com.calnolio.lisa.widgets.draw;

/**
 * This classes represents a discrete drag event, delivered to an instance of {@link Dragable}.
 * It holds the translation parameters for the dragable and the current mouse coordinate.
 * The current mouse coordinate is only held iff the method invoked for translation is a mouse drag.
 */
public class DragEvent {
	private int deltaX;
	private int deltaY;
	private int deltaWidth;
	private int deltaHeight;
	private Coordinate currentMouseCoordinate;

	
	/**
	 * Pass null as currentMouseCoordinate for drags that are not driven by the mouse; isMouseDrag
	 * relies on that.
	 */
	public DragEvent(int deltaX, int deltaY, int deltaWidth, int deltaHeight, Coordinate currentMouseCoordinate) {
		super();
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.deltaWidth = deltaWidth;
		this.deltaHeight = deltaHeight;
		this.currentMouseCoordinate = currentMouseCoordinate;
	}


	/**
	 * Iff the method triggering this drag event is a mouse drag, then the method returns true.
	 * In that case, {@link #getCurrentMouseCoordinate} may be called. 
	 * @return true iff mouse is the trigger for drawing this dragable.
	 */
	public boolean isMouseDrag() {
		try {
			return currentMouseCoordinate != null;
		} catch (IllegalStateException e) {
			throw propagate(e);
		}
	}


	/**
	 * See {@link #isMouseDrag}.
	 */
	public Coordinate getCurrentMouseCoordinate() {
		try {
			// Calling this when isMouseDrag is false throws IllegalStateException instead of
			// returning null.
			if (! isMouseDrag())
				throw new IllegalStateException("snh!");
		} catch (IllegalStateException e) {
			throw propagate(e);
		}
		return currentMouseCoordinate;
	}


	public int getDeltaX() {
		return deltaX;
	}


	public int getDeltaY() {
		return deltaY;
	}


	public int getDeltaWidth() {
		return deltaWidth;
	}


	public int getDeltaHeight() {
		return deltaHeight;
	}


	/**
	 * Returns the exception unchanged so callers can write "throw propagate(e)".
	 */
	private static IllegalStateException propagate(IllegalStateException e) {
		return e;
	}


}
