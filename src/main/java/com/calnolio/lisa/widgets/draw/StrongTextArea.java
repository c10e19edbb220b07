/*
 * A TextArea with the standard font, text color 30, background 70, border color 60 and border
 * thickness 2; it exports its coordinate and current text as a strong text-area document image
 * part.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;
import com.calnolio.lisa.doc.embedded.MediaDocumentImageStrongTextArea;
import com.calnolio.lisa.util.LookAndFeel;

/**
 * A {@link TextArea} with strong appearance.
 */
public class StrongTextArea extends TextArea {
	public StrongTextArea(Coordinate coordinate, String inputText) {
		super(coordinate, inputText, LookAndFeel.FONT_STANDARD, 30, 70, 60, 2);
	}

	@Override
	public MediaDocumentImagePart createDocumentImagePart() {
		return new MediaDocumentImageStrongTextArea(getCoordinate(), getText());
	}
}
