package com.calnolio.lisa.widgets;

import java.awt.Color;
import java.awt.Paint;

/**
 * Builds the Paint needed to draw a shape at the specified location.
 */
public interface PaintBuilder {

	/**
	 * Creates a Paint that allows the underlying shape to be painted exactly
	 * inside the specified rectangle
	 * 
	 * @param x
	 *            the X coordinate of the upper-left corner of the specified
	 *            rectangular shape
	 * @param y
	 *            the Y coordinate of the upper-left corner of the specified
	 *            rectangular shape
	 * @param w
	 *            the width of the specified rectangular shape
	 * @param h
	 *            the height of the specified rectangular shape
	 * @return Returns a Paint object used to render the Graphics2D render
	 */
	public Paint getPaint(int x, int y, int w, int h);

	/**
	 * Returns the Paint for the colour
	 */
	public Paint getPaint();

	/**
	 * Colour at the start of a gradient over the given rectangle.
	 */
	public Color getStartColor(int x, int y, int w, int h);

	/**
	 * Colour at the end of a gradient over the given rectangle.
	 */
	public Color getEndColor(int x, int y, int w, int h);
}
