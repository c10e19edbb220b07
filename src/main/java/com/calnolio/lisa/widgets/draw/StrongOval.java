/*
 * An oval-bordered FrameOval built with fixed style arguments; it exports its upper-left
 * coordinate, frame width and height as a strong-oval document image part.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;
import com.calnolio.lisa.doc.embedded.MediaDocumentImageStrongOval;

import java.awt.Rectangle;

public class StrongOval extends FrameOval {
	public StrongOval(Rectangle rect) {
		super(BORDER_STYLE_OVAL, rect, 0, 60, 2);
	}

	@Override
	public MediaDocumentImagePart createDocumentImagePart() {
		return new MediaDocumentImageStrongOval(getCoordinate(),
				getFrameWidth(), getFrameHeight());
	}
}
