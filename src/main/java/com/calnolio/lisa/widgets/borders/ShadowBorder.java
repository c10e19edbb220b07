/*
 * Paints a one-pixel frame with a two-pixel grey shadow along the right and bottom edges, and
 * reserves insets of 1 on the top and left and 3 on the right and bottom to make room for it. The
 * constructor is private and the only instance is SHARED_INSTANCE, built with BORDER_COLOR. For
 * that instance the highlight branch in paintBorder is therefore skipped.
 */
package com.calnolio.lisa.widgets.borders;

import com.calnolio.lisa.util.LookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class ShadowBorder extends AbstractBorder {
	public static final Color BORDER_COLOR = LookAndFeel.COLOR_BORDER_DARK_GREY;
	private static final Color GREY_COLOR = LookAndFeel.COLOR_BORDER_GREY;
	private static final Color LIGHT_GREY_COLOR = LookAndFeel.COLOR_BORDER_LIGHT_GREY;

	public static final ShadowBorder SHARED_INSTANCE = new ShadowBorder(BORDER_COLOR);

	private Color highlightColor;

	private ShadowBorder(Color highlightColor) {
		this.highlightColor = highlightColor;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// The passed Insets object is overwritten and returned. The 3 on the right and bottom is
		// the one-pixel frame plus the two-pixel shadow.
		insets.left = 1;
		insets.top = 1;
		insets.right = 3;
		insets.bottom = 3;
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color old = g.getColor();

		// calculate size of the border (1 pixel line plus 2 pixels shadow)
		int bw = width - 1 - 2;
		// For example, width 20 gives bw 17, so drawRect covers 18 columns and leaves 2 columns
		// for the shadow.
		int bh = height - 1 - 2;

		// draw the border
		g.setColor(BORDER_COLOR);
		g.drawRect(x, y, bw, bh);

		// draw the upper and left lines in the highlight color
		if (highlightColor != BORDER_COLOR) {
			g.setColor(highlightColor);
			g.drawLine(x, y, x + bw, y);
			g.drawLine(x, y, x, y + bh);
		}

		// draw shadow
		g.setColor(GREY_COLOR);
		// Inner shadow: single grey pixels at two frame corners, then grey lines running one pixel
		// outside the right and bottom edges.
		g.drawLine(bw, y, bw, y);
		g.drawLine(x, bh, x, bh);
		g.drawLine(bw + 1, y + 1, bw + 1, bh);
		g.drawLine(x + 1, bh + 1, bw, bh + 1);

		// draw shadow
		g.setColor(LIGHT_GREY_COLOR);
		// Outer shadow: lighter grey pixels and lines one step further out, which make the shadow
		// fade.
		g.drawLine(bw + 1, y, bw + 1, y);
		g.drawLine(x + 1, bh + 1, x + 1, bh + 1);
		g.drawLine(bw + 2, y + 2, bw + 2, bh + 1);
		g.drawLine(x + 2, bh + 2, bw + 1, bh + 2);
		// The caller's color is restored so that later painting is not tinted.
		g.setColor(old);
	}

	@Override
	public boolean isBorderOpaque() {
		// Not opaque, because the shadow covers only part of the right and bottom inset area.
		return false;
	}

}
