/*
 * Paints a frame around a form panel whose top edge runs through the middle of the title band,
 * blanks that edge behind the title with the owner's background, and draws the title there.
 * titleHeight sets both the frame's top here and the top inset, so the two stay in step;
 * subclasses change only the title font through getTitleFont.
 */
package com.calnolio.lisa.widgets.borders;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.AbstractTitledFormPanelBorder;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * The border of a form panel: a line around it, and its title in bold above the content.
 */
public class DefaultFormPanelBorder extends AbstractTitledFormPanelBorder {
	private Color borderColor = LookAndFeel.COLOR_BORDER_LIGHT_GREY;

	protected DefaultFormPanelBorder(@NotNull JComponent owner) {
		super(owner);
	}

	public static DefaultFormPanelBorder create(@NotNull Data title, @NotNull JComponent owner) {
		DefaultFormPanelBorder border = new DefaultFormPanelBorder(owner);
		border.setTitle(title);
		return border;
	}

	public static DefaultFormPanelBorder create(String title, @NotNull JComponent owner) {
		return create(TextBlock.safeValueOf(title), owner);
	}

	@Override
	public LNFont getTitleFont() {
		return LookAndFeel.FONT_STANDARD_BOLD;
	}

	@Override
	public void setBorderColor(Color color) {
		this.borderColor = color;
		getOwnerComponent().repaint();
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Keeps at least one pixel even if the scaled thickness rounds to 0; at a scale of 2 the
		// loop draws two nested rectangles, each one pixel further in.
		int line = Math.max(1, uiScaleContext.scaleValue(BorderStyle.THICKNESS.ONE.getAsInt()));
		int top = y + titleHeight() / 2;
		g.setColor(borderColor);
		for (int i = 0; i < line; i++) {
			// The height subtracts the title offset so the bottom edge stays at y + height - 1:
			// with y 0, height 100 and a title height of 20, top is 10 and the rectangle is 89
			// high.
			g.drawRect(x + i, top + i, width - 1 - 2 * i, height - (top - y) - 1 - 2 * i);
		}
		if (!getTitle().isNIL() && getTranslation() != null) {
			String title = getTranslation().trim();
			if (title.endsWith(":")) {
				title = title.substring(0, title.length() - 1).trim();
			}
			int gap = FormGap.DEFAULT_GAP.getPixels(uiScaleContext);
			getTitleFont().installScaledFont(g, uiScaleContext);
			int textWidth = g.getFontMetrics().stringWidth(title);
			// The fill runs from x + gap over textWidth + gap, and the text starts half a gap
			// further in, leaving half a gap of background on each side of it.
			g.setColor(getOwnerComponent().getBackground());
			g.fillRect(x + gap, y, textWidth + gap, titleHeight());
			g.setColor(LookAndFeel.COLOR_FOREGROUND_GREY);
			LNSwingUtilities.drawString((Graphics2D) g, title, x + gap + gap / 2,
					y + uiScaleContext.scaleValue(getTopTitleInsets()) + g.getFontMetrics().getAscent() / 2, uiScaleContext);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		int gap = FormGap.DEFAULT_GAP.getPixels(uiScaleContext);
		return new Insets(Math.max(gap, titleHeight()), gap, gap, gap);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	/**
	 * @return the height of the title with its insets, 0 without a title
	 */
	private int titleHeight() {
		if (getTitle().isNIL()) {
			return 0;
		}
		return uiScaleContext.scaleValue(getTopTitleInsets()) + uiScaleContext.scaleValue(getTitleFont().getAWTSize())
				+ uiScaleContext.scaleValue(getBottomTitleInsets());
	}
}
