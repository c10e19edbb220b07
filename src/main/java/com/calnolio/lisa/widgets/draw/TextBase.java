package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import ln.base_util.LNStringTokenizer;
import ln.base_util.Util;

/**
 * Common super-class for {@link TextArea}, implementing defaults for drawing
 * and layouting text. It renders it's text over multiple lines.
 * <p>
 * Consumers of this can choose
 * <ul>
 * <li>colors</li>
 * <li>borders</li>
 * <li>font</li>
 * <li>text</li>
 * </ul>
 * of it.
 * 
 */
abstract class TextBase extends Drawable {
	static final int LINE_SPACING = 3;
	private String text;
	private LNFont font;
	private int textColorID;
	/**
	 * Replaced on every paint with the view's context when there is one. Before that,
	 * calculateBounds scales with the default context.
	 */
	private UIScaleContext uiScaleContext;

	/**
	 * @param coordinate
	 *            the upper left coordinate of the item
	 * @param inputText
	 *            the initial text
	 * @param font
	 *            the font to paint the text
	 * @param textColorId
	 *            the color to paint the text. Background is painted with
	 *            {@code backgroundColorId}.
	 * @param backgroundColorId
	 *            the id of the background-color
	 * @param borderColorId
	 *            the id of the color of the border
	 * @param borderThickness
	 *            the thickness of the border, included in {@link #getBounds(Graphics)}
	 */
	TextBase(Coordinate coordinate, String inputText, LNFont font, int textColorId, int backgroundColorId, int borderColorId, int borderThickness) {
		super(coordinate, backgroundColorId, borderColorId, borderThickness);
		this.text = inputText;
		this.font = font;
		this.textColorID = textColorId;
		uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
	}

	@Override
	public boolean isRollOverItem(DrawEditor editor, Coordinate coordinate) {
		return getBounds(editor.getGraphics()).contains(coordinate.getX(), coordinate.getY());
	}

	@Override
	public int getRollOverBackgroundColorID() {
		return 150;
	}

	@Override
	public Dragable move(DragEvent event) {
		Dimension maxMove = calculateMaxMovement(event);
		setCoordinate(new Coordinate(this.getCoordinate().getX() + maxMove.width, this.getCoordinate().getY() + maxMove.height));
		return this;
	}

	@Override
	public void paint(DrawGraphics graphics2d) {
		uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
		if(getModel() != null && getModel().getView() != null) {
			// Assumes the view implements UIScaleContextAware. If it does not, this cast throws a
			// ClassCastException.
			uiScaleContext = ((UIScaleContextAware)getModel().getView()).getUIScaleContext();
		}

		// paint background-rectangle
		Rectangle bounds = getBounds(graphics2d.getGraphics());
		paintBackground(graphics2d, bounds);
		paintBorder(graphics2d, bounds);

		// paint text
		String[] text = new LNStringTokenizer(getText(), "\n").getTokens();

		int y = 0;
		int lineheight = graphics2d.getFontMetrics(getAwtFont()).getHeight();
		// sw is the border thickness minus 1, so a thickness of 2 shifts the text 1 pixel right
		// and 1 pixel down.
		int sw = getBorderThickness() - 1;
		for (int i=0; i<text.length; i++) {
			if (i > 0) {
				// add line-space each additional line
				y += uiScaleContext.scaleValue(LINE_SPACING);
			}
			y += lineheight;
			graphics2d.drawText(bounds.x + uiScaleContext.scaleValue(4) + sw,
					bounds.y - uiScaleContext.scaleValue(2) + y + sw,
					text[i], getTextColorID(), getAwtFont());
		}
	}

	@Override
	protected Rectangle calculateBounds(Graphics g) {
		// measure text
		String[] linesOfText = new LNStringTokenizer(getText(), "\n").getTokens();
		if (linesOfText.length == 0) {
			// at least one line is required to have some non-null bounds
			linesOfText = new String[] { "W" };
		}
		Dimension textBounds = new Dimension();
		for (int i = 0; i < linesOfText.length; i++) {
			Dimension thisLinesBounds = measureText(
					g, linesOfText[i], getAwtFont());
			textBounds.width = Math.max(textBounds.width, thisLinesBounds.width);
			if (i > 0) {
				// add line-space each additional line
				textBounds.height += uiScaleContext.scaleValue(LINE_SPACING);
			}
			textBounds.height += thisLinesBounds.height;
		}
		// The border shows on both sides. A thickness of 2 adds 2 pixels to the width and the
		// height.
		int sw = (getBorderThickness() - 1) * 2;
		return new Rectangle(getCoordinate().getX(), getCoordinate().getY(),
				textBounds.width + uiScaleContext.scaleValue(6) + sw, 
				textBounds.height + 1 + sw);
	}

	void setText(String text) {
		// No event fires when the text is unchanged. Null-safe equality is assumed from the
		// utility's name.
		if (Util.equals(this.text, text)) {
			return;
		}
		this.text = text;
		fireStructureChanged();
	}

	String getText() {
		return text;
	}

	Font getAwtFont() {
		return font.getAWTFont();
	}

	int getTextColorID() {
		return textColorID;
	}

	static Dimension measureText(Graphics g, String text, Font font) {
		FontMetrics fm = g.getFontMetrics(font);
		return new Dimension(fm.stringWidth(text), fm.getHeight());
	}
}
