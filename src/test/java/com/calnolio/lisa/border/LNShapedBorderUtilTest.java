/*
 * Checks that LNShapedBorderUtil clips a Graphics2D to the shape a component's border reports,
 * intersected with any clip already set, and returns the old clip for restoreClip. A border that
 * isn't an LNShapedBorder makes it answer null.
 */
package com.calnolio.lisa.border;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.Test;

class LNShapedBorderUtilTest {

	/**
	 * Zero-width border whose clip shape is the ellipse filling the component.
	 */
	private static final class RoundBorder extends EmptyBorder implements LNShapedBorder {
		RoundBorder() {
			super(0, 0, 0, 0);
		}

		@Override
		public Shape getClipShape(Component c) {
			return new Ellipse2D.Double(0, 0, c.getWidth(), c.getHeight());
		}
	}

	@Test
	void clipsToTheBordersShapeWithinTheOldClipAndRestoresIt() {
		Graphics2D g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
		Rectangle oldClip = new Rectangle(0, 0, 50, 100);
		g.setClip(oldClip);
		JPanel panel = new JPanel();
		panel.setSize(100, 100);
		panel.setBorder(new RoundBorder());

		Shape restored = LNShapedBorderUtil.setLNShapedBorderClip(g, panel);
		assertEquals(oldClip, restored);
		// The 100 by 100 ellipse cut by the left half 0..50 still spans the full height, so its
		// bounds equal the old clip even though the shape itself differs.
		assertEquals(new Rectangle(0, 0, 50, 100), g.getClipBounds(), "the ellipse within the left half");
		assertEquals(false, g.getClip().contains(2, 2), "the corner lies outside the ellipse");
		LNShapedBorderUtil.restoreClip(g, restored);
		assertEquals(oldClip, g.getClipBounds());

		panel.setBorder(new EmptyBorder(1, 1, 1, 1));
		assertNull(LNShapedBorderUtil.setLNShapedBorderClip(g, panel));
	}

	@Test
	void clipsToTheBordersShapeWhenNoClipIsSet() {
		Graphics2D g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
		JPanel panel = new JPanel();
		panel.setSize(100, 100);
		panel.setBorder(new RoundBorder());

		// With no prior clip there is nothing to return for restoring, yet the ellipse still
		// becomes the clip, bounded by the whole 100 by 100 panel.
		assertNull(LNShapedBorderUtil.setLNShapedBorderClip(g, panel));
		assertEquals(new Rectangle(0, 0, 100, 100), g.getClipBounds());
		assertEquals(false, g.getClip().contains(2, 2), "the corner lies outside the ellipse");
	}
}
