package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.util.LNFont;

/**
 * A TextArea is a {@link TextBase} which automatically adapts it's
 * height/width to it's own text.
 * 
 */
public abstract class TextArea extends TextBase {

	/**
	 * Only passes its arguments to TextBase, which sizes the area from its text.
	 */
	public TextArea(Coordinate coordinate, String inputText, LNFont font, int textColorId, int backgroundColorId, int borderColorId, int borderThickness) {
		super(coordinate, inputText, font, textColorId, backgroundColorId, borderColorId, borderThickness);
	}
}
