/*
 * Panel that paints its background as a FadingColor gradient inside its insets, or paints as a
 * plain LNPanel when fading is disabled; setBackground(FadingColor) swaps the gradient and
 * repaints.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.widgets.layout.FadingColor;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Panel mit Hintergrundfarben-Verlauf (Gradient).
 */
public class ColorFadingPanel extends LNPanel
{
	private FadingColor fadingColor;
	private boolean fadingEnabled = true;

	public ColorFadingPanel(FadingColor initialFadingColor)
	{
		fadingColor = initialFadingColor;
	}
	
	public void setFadingEnabled(boolean enabled)
	{
		fadingEnabled = enabled;
	}

	public final void setBackground(FadingColor newFadingColor)
	{
		fadingColor = newFadingColor;
		repaint();
	}
	
	public final boolean isFadingEnabled()
	{
		return fadingEnabled;
	}
	
	/**
	 * for internal use only
	 */
	protected final void paintComponent(Graphics g)
	{
		paintBackground(g, 0, 0, getWidth(), getHeight());
	}

	/**
	 * interested parties may override this
	 */
	protected void paintBackground(Graphics g, int x, int y, int w, int h)
	{
		if (isFadingEnabled())
		{
			final Rectangle area = new Rectangle(x, y, w, h);
			final Insets insets = getInsets();
			// A 100 × 50 panel with insets of 5 on every side is filled over 90 × 40, starting at
			// (5, 5).
			if (insets != null)
			{
				area.x += insets.left;
				area.y += insets.top;
				area.width -= insets.left + insets.right;
				area.height -= insets.top + insets.bottom;
			}
			fadingColor.fillFadingRect(g, area);
		}
		else
		{
			// With fading off, the superclass paintComponent draws the background instead of the
			// gradient.
			super.paintComponent(g);
		}
	}
}
