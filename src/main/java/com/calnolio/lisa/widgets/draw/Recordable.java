package com.calnolio.lisa.widgets.draw;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A {@link Recordable} can be created by mouse interaction. For this,
 * implementors need to respond to mouse-events after creating them.
 * 
 */
public interface Recordable {

	/**
	 * Called when recording starts.
	 */
	public void startRecording();

	/**
	 * To be called, when a {@link Recordable} successfully was created by mouse
	 * interaction.
	 * 
	 * @see #mouseReleasedWhileRecording(Coordinate)
	 */
	public void recordingCommitted();

	/**
	 * To be called, when a {@link Recordable} was not successfully created by
	 * mouse- or keyboard-interation.
	 * 
	 * @see #mouseReleasedWhileRecording(Coordinate)
	 */
	public void recordingCanceled();

	/**
	 * Handle an end of mouse-pressed while recording.
	 * 
	 * @param coordinate
	 *            the coordinate where the mouse button has been released.
	 * @return {@code true}, if the event was handled.
	 */
	public boolean mouseReleasedWhileRecording(Coordinate coordinate);

	/**
	 * While hovering during recording, the mouse position is propagated by
	 * calling this method.
	 * 
	 * @param coordinate
	 *            the current mouse coordinate.
	 */
	public void mouseMovedWhileRecording(Coordinate coordinate);

	/**
	 * Called while the user uses the keyboard to create objects by entering
	 * coordinate-values.
	 * 
	 * @param bounds
	 *            a bounds value, to determine the {@link Recordable}'s size
	 */
	public void setBoundsWhileRecordingByKeyboard(Rectangle bounds);

	/**
	 * Required to position the display of this instance on the screen.
	 * 
	 */
	public Rectangle getBounds(Graphics g);

	/**
	 * Indicate, if coordinates should snap to the grid or not.
	 */
	public boolean isUseGrid();
}
