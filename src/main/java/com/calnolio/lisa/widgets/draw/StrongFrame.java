/*
 * A plain-bordered FrameOval built with fixed style arguments; it exports its upper-left
 * coordinate, frame width and height as a strong-frame document image part.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;
import com.calnolio.lisa.doc.embedded.MediaDocumentImageStrongFrame;

import java.awt.Rectangle;

public class StrongFrame extends FrameOval {
	public StrongFrame(Rectangle rect) {
		super(BORDER_STYLE_PLAIN, rect, 0, 60, 2);
	}

	@Override
	public MediaDocumentImagePart createDocumentImagePart() {
		return new MediaDocumentImageStrongFrame(getCoordinate(), getFrameWidth(), getFrameHeight());
	}
}
