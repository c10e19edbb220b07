package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.doc.embedded.MediaDocumentImageLabel;
import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;
import com.calnolio.lisa.util.LookAndFeel;

import ln.base_util.StringUtil;

public class Label extends TextBase implements Dragable {
	
	/**
	 * Constructs a label at a specific position with an initial text.
	 * 
	 * @param coordinate the label's coordinate
	 * @param text the label's text
	 */
	public Label(Coordinate coordinate, String text) {
		super(coordinate, text, LookAndFeel.FONT_STANDARD, 30, 110, 30, 1);
	}

	/**
	 * Newlines are removed so a label always holds a single line of text.
	 */
	void setText(String text) {
		super.setText(StringUtil.remove(text, "\n"));
	}

	/**
	 * The document part records only the position and the text, not the font or colors.
	 */
	public MediaDocumentImagePart createDocumentImagePart() {
		return new MediaDocumentImageLabel(getCoordinate(), getText());
	}
}
