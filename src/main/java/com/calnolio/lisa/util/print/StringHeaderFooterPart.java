/*
 * Prints a block of text lines in a header or footer, with an optional own font and color. The
 * text is turned into a display string and split on newlines once, in the constructor.
 * getPrintSize measures the block with the same line height and descent rules that print uses to
 * place each line. shrink lowers the font one point at a time so a part can be made to fit. Both
 * getPrintSize and print restore any font or color they change on the shared Graphics2D.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.ui_data.font.FontSize;

import org.jetbrains.annotations.NotNull;

/**
 * Strings to be printed in header and footer sections of pages.
 */
public class StringHeaderFooterPart implements HeaderFooterPart {

	private static final int DEFAULT_LINE_HEIGHT = 18;
	private static final int DEFAULT_DESCENT = 4;

	/**
	 * shrink refuses to go at or below this size.
	 */
	private static final short MIN_FONT_SIZE = 6;

	private final String[] lines;
	private LNFont font;
	private Color color;

	public StringHeaderFooterPart(@NotNull Data text) {
		super();
		this.lines = splitLines(DisplayDataFormatContextManager.toDisplayString(text));
	}

	@Override
	public PrintSize getPrintSize(PrintContext context) {
		Graphics2D g2d = context.getGraphics();
		Font previousFont = g2d.getFont();
		if(this.font != null) {
			this.font.installFont(g2d);
		}
		int width = 0;
		int height = 0;
		FontMetrics fontMetrics = g2d.getFontMetrics();
		for(String line : lines) {
			width = Math.max(width, fontMetrics.stringWidth(line));
			// Each line adds its height plus its descent. Two lines with height 15 and descent 3
			// give 36.
			height += getLineHeight(fontMetrics) + getDescentHeight(fontMetrics);
		}

		// The graphics font is put back only when this part installed its own font; otherwise it
		// was never changed.
		if(this.font != null) {
			g2d.setFont(previousFont);
		}

		return new PrintSize(width, height);
	}

	@Override
	public void print(PrintContext context) {
		Graphics2D g2d = context.getGraphics();

		Font previousFont = g2d.getFont();
		Color previousColor = g2d.getColor();

		if(this.font != null) {
			this.font.installFont(g2d);
		}
		if (this.color != null) {
			g2d.setColor(this.color);
		}

		// The first baseline sits one line height down, and each later line moves by height plus
		// descent. With height 15 and descent 3, baselines fall at 15 and 33.
		int lineHeight = getLineHeight(g2d.getFontMetrics());
		int lineSpacing = lineHeight + getDescentHeight(g2d.getFontMetrics());

		for (int i = 0; i < lines.length; ++i) {
			g2d.drawString(lines[i], 0, lineHeight + i * lineSpacing);
		}

		if (this.color != null) {
			g2d.setColor(previousColor);
		}
		if(this.font != null) {
			g2d.setFont(previousFont);
		}
	}

	public void setFont(LNFont font) {
		this.font = font;
	}

	/**
	 * Without its own font, the part starts from the graphics' current font and keeps the smaller
	 * copy as its own font from then on. A size of 10 becomes 9. At 6 or below it returns false
	 * and nothing changes.
	 */
	@Override
	public boolean shrink(PrintContext context) {
		LNFont currFont = this.font != null ? this.font : new LNFont(context.getGraphics().getFont());
		int fontSize = currFont.getFontSize().getSize();

		if(fontSize <= MIN_FONT_SIZE) {
			return false;
		}

		setFont(currFont.deriveFont(FontSize.valueOf(fontSize - 1)));
		return true;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * "a\nb" gives ["a", "b"]; a trailing newline leaves a final empty line, and text with no
	 * newline gives one line.
	 */
	private String[] splitLines(String string) {
		List<String> list = new ArrayList<>();
		int index;
		while((index = string.indexOf('\n')) != -1) {
			String line = string.substring(0, index);
			string = string.substring(index + 1);
			list.add(line);
		}
		list.add(string);
		return list.toArray(new String[list.size()]);
	}

	private int getLineHeight(@NotNull FontMetrics fontMetrics) {
		return valueOrDefault(fontMetrics.getHeight(), DEFAULT_LINE_HEIGHT);
	}

	private int getDescentHeight(@NotNull FontMetrics fontMetrics) {
		return valueOrDefault(fontMetrics.getDescent(), DEFAULT_DESCENT);
	}

	/**
	 * A zero metric falls back to the default scaled by the UI font zoom factor. A factor of 1.5
	 * turns 18 into 27. The cast drops any fraction.
	 */
	private int valueOrDefault(int value, int defaultValue) {
		if (value == 0) {
			return (int)(defaultValue * UILocaleManager.getInstance().getUIFontSize().getZoomFactor());
		}
		return value;
	}
}
