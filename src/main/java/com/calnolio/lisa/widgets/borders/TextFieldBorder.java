/*
 * Subclass of TextBorder that, instead of a frame, fills a line near the bottom edge in the color
 * chosen by updateCurrentColor. While the owner is usable and focused, a second row one pixel
 * higher is filled in the same color; otherwise that row is filled with the transparent background
 * color. Listener registration, insets and the focus and hover state come from TextBorder. The
 * scale context is kept separately in scaleContext2, because the parent's field is private.
 */
package com.calnolio.lisa.widgets.borders;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Paints a line at the bottom of text fields.
 */
public class TextFieldBorder extends TextBorder {
	private final int lineThickness;
	private final int lineOffset;
	private UIScaleContext scaleContext2 =
			UIScalingManagerService.getDefaultUIScaleContext();

	private TextFieldBorder(Component owner) {
		super(owner);
		// Both values come from BorderStyle's ONE constants and are scaled only at paint time.
		lineThickness = BorderStyle.THICKNESS.ONE.getAsInt();
		lineOffset = BorderStyle.OFFSET.ONE.getAsInt();
	}

	static TextFieldBorder createTextField(Component owner) {
		return new TextFieldBorder(owner);
	}

	/**
	 * paints the border.
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (c instanceof UIScaleContextAware) {
			// Refreshed on each paint; uiScaleContextChanged updates only the parent's context,
			// not this one.
			this.scaleContext2 = ((UIScaleContextAware) c).getUIScaleContext();
		}
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			updateCurrentColor(g2d);
			// draw a small line at the bottom
			Stroke oldStroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(scaleContext2.scaleValue(lineThickness)));
			g2d.fillRect(x, y + height - scaleContext2.scaleValue(lineOffset),
					x + width, y + height - scaleContext2.scaleValue(lineOffset));
			// Only focus thickens the line; hover alone changes just the color of the first row.
			if (owner instanceof Usable && ((Usable)owner).isUsable() && hasFocus) {
				// draw a second line above to make the line thicker
				g2d.fillRect(x, y + height - scaleContext2.scaleValue(lineOffset) - 1, x + width,
						y + height - scaleContext2.scaleValue(lineOffset) - 1);
			}
			else {
				g2d.setColor(LookAndFeel.TRANSPARENT_BACKGROUND);
				g2d.fillRect(x, y + height - scaleContext2.scaleValue(lineOffset) - 1, x + width,
						y + height - scaleContext2.scaleValue(lineOffset) - 1);
			}
			// The stroke is restored, but the color set by updateCurrentColor or the transparent
			// fill stays on the graphics.
			g2d.setStroke(oldStroke);
		}
	}
}
