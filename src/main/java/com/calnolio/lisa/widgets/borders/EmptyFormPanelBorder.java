/*
 * Draws only the title, in the standard font, at the panel's top-left, with no lines; the top
 * inset reserves room for it whenever a title is set, and the border reports itself non-opaque so
 * the panel's background shows around the text.
 */
package com.calnolio.lisa.widgets.borders;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A form panel border without lines: it shows only its text, if any, above the content.
 */
public class EmptyFormPanelBorder extends FormPanel.FormPanelBorder {
	private Color textColor = LookAndFeel.COLOR_FOREGROUND_GREY;

	public EmptyFormPanelBorder(@NotNull JComponent owner, @NotNull Data text) {
		super(owner);
		setTitle(text);
	}

	/**
	 * Sets the color of the text.
	 */
	@Override
	public void setBorderColor(Color color) {
		this.textColor = color;
		getOwnerComponent().repaint();
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (!getTitle().isNIL() && getTranslation() != null) {
			LookAndFeel.FONT_STANDARD.installScaledFont(g, uiScaleContext);
			g.setColor(textColor);
			// A baseline at y plus the ascent puts the top of the text at the border's top edge.
			LNSwingUtilities.drawString((Graphics2D) g, getTranslation(), x, y + g.getFontMetrics().getAscent(), uiScaleContext);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// The 4 is added before scaling, so the extra space grows with the scale as well.
		int top = getTitle().isNIL() ? 0 : uiScaleContext.scaleValue(LookAndFeel.FONT_STANDARD.getAWTSize() + 4);
		return new Insets(top, 0, 0, 0);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
