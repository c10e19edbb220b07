/*
 * Checks ScaleBorderTransformer at a doubled scale. Plain empty, line and compound borders become
 * scalable borders with twice the insets, and a label's preferred size grows by the scaled insets.
 * A scale-aware border comes back as the same object and follows a later update. Borders the
 * transformer cannot scale come back unchanged.
 */
package com.calnolio.ui_util.border;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

class ScaleBorderTransformerTest {
	/**
	 * Factor 200 doubles every inset.
	 */
	private static final UIScaleContext DOUBLE = UIScaleContext.valueOf(200, 100, 100, 100, 400);
	/**
	 * Serves only as the component argument of getBorderInsets; it is never shown.
	 */
	private final JPanel panel = new JPanel();

	@Test
	void replacesPlainBordersByScalableOnesOfTheScaledSize() {
		Border empty = ScaleBorderTransformer.transform(new EmptyBorder(1, 2, 3, 4), DOUBLE);
		assertInstanceOf(ScalableEmptyBorder.class, empty);
		// The insets 1, 2, 3, 4 are doubled in top, left, bottom, right order.
		assertEquals(new Insets(2, 4, 6, 8), empty.getBorderInsets(panel));

		Border line = ScaleBorderTransformer.transform(new LineBorder(Color.RED, 2), DOUBLE);
		// A line of thickness 2 gives 4 on each side.
		assertEquals(new Insets(4, 4, 4, 4), line.getBorderInsets(panel));

		Border compound = ScaleBorderTransformer.transform(new CompoundBorder(new MatteBorder(1, 0, 1, 0, Color.BLUE),
				new EmptyBorder(0, 3, 0, 3)), DOUBLE);
		// The matte's top and bottom 1 and the empty border's left and right 3 add up per side and
		// double, giving 2, 6, 2, 6.
		assertEquals(new Insets(2, 6, 2, 6), compound.getBorderInsets(panel));
	}

	@Test
	void aLabelMakesRoomForItsScaledBorder() {
		JLabel label = new JLabel("Umsatz");
		int plainWidth = label.getPreferredSize().width;
		label.setBorder(ScaleBorderTransformer.transform(new EmptyBorder(1, 2, 3, 4), DOUBLE));
		// Left 2 and right 4 double to 4 and 8 and widen the label by 12. The compound's left and
		// right 3 double to 6 each, again 12.
		assertEquals(plainWidth + 12, label.getPreferredSize().width);
		label.setBorder(ScaleBorderTransformer.transform(new CompoundBorder(new MatteBorder(1, 0, 1, 0, Color.BLUE),
				new EmptyBorder(0, 3, 0, 3)), DOUBLE));
		assertEquals(plainWidth + 12, label.getPreferredSize().width);
	}

	@Test
	void followsLaterScaleChangesAndKeepsWhatItCantScale() {
		ScaleContextAwareBorder border = ScalableEmptyBorder.create(5, 5, 5, 5);
		// A border that is already scale-aware comes back as the same object. The transform still
		// applies the doubled scale, so top 5 now reads 10.
		assertSame(border, ScaleBorderTransformer.transform(border, DOUBLE));
		assertEquals(10, border.getBorderInsets(panel).top);
		// updateBorder with factor 100 brings the insets back to the unscaled 5.
		ScaleBorderTransformer.updateBorder(border, UIScaleContext.valueOf(100, 100, 100, 100, 400));
		assertEquals(5, border.getBorderInsets(panel).top);

		Border titled = new TitledBorder("title");
		// A titled border and a matte border tiled with an icon come back as the same objects, and
		// null stays null.
		assertSame(titled, ScaleBorderTransformer.transform(titled, DOUBLE));
		MatteBorder tiled = new MatteBorder(new ImageIcon(new java.awt.image.BufferedImage(2, 2, 2)));
		assertSame(tiled, ScaleBorderTransformer.transform(tiled, DOUBLE));
		assertNull(ScaleBorderTransformer.transform(null, DOUBLE));
	}
}
