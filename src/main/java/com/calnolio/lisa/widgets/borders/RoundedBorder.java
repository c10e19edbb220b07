/*
 * Draws an anti-aliased rounded frame around the whole border area and, when a title is set, its
 * trimmed text in bold inside the frame, one gap in from the top-left corner. Painting works on a
 * copy of the Graphics disposed in a finally block, so the anti-aliasing, color and font set here
 * stay off the caller's Graphics. The insets add the gap on every side plus the title's height on
 * top.
 */
package com.calnolio.lisa.widgets.borders;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.layout.FormGap;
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
 * A line with rounded corners around a panel, with the title, if any, inside at the top.
 */
public class RoundedBorder extends FormPanel.FormPanelBorder implements RoundedPanelBorder {
	/** The unscaled diameter of the corners. */
	private static final int ARC = 8;

	private Color borderColor;

	public RoundedBorder(@NotNull Data title, @NotNull JComponent owner) {
		this(LookAndFeel.COLOR_BORDER_LIGHT_GREY, title, owner);
	}

	public RoundedBorder(@NotNull Color color, @NotNull Data title, @NotNull JComponent owner) {
		super(owner);
		this.borderColor = color;
		setTitle(title);
	}

	@Override
	public void setBorderColor(Color color) {
		this.borderColor = color;
		getOwnerComponent().repaint();
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			LNSwingUtilities.enableAntiAliasing(g2d);
			g2d.setColor(borderColor);
			int arc = uiScaleContext.scaleValue(ARC);
			// Width and height are reduced by one so the right and bottom strokes fall inside the
			// area rather than one pixel past it.
			g2d.drawRoundRect(x, y, width - 1, height - 1, arc, arc);
			if (!getTitle().isNIL() && getTranslation() != null) {
				LookAndFeel.FONT_STANDARD_BOLD.installScaledFont(g2d, uiScaleContext);
				g2d.setColor(LookAndFeel.COLOR_FOREGROUND_GREY);
				int gap = FormGap.DEFAULT_GAP.getPixels(uiScaleContext);
				LNSwingUtilities.drawString(g2d, getTranslation().trim(), x + gap, y + gap + g2d.getFontMetrics().getAscent(), uiScaleContext);
			}
		} finally {
			g2d.dispose();
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		int gap = FormGap.DEFAULT_GAP.getPixels(uiScaleContext);
		// With a title the top inset is twice the gap plus the scaled bold font size, which leaves
		// room for the text drawn at y + gap.
		int title = getTitle().isNIL() ? 0 : uiScaleContext.scaleValue(LookAndFeel.FONT_STANDARD_BOLD.getAWTSize()) + gap;
		return new Insets(gap + title, gap, gap, gap);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
