/*
 * Draws a rectangle that marks a clipping region in the draw editor. It is left out of saved
 * documents, does not use the raster grid while dragged, and paints its border as a thick
 * rectangle around the given area, in the rollover colour when hovered and the outside-draw-area
 * colour otherwise.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Stroke;

public class ClippingFrame extends FrameOval{
	private static final int DEFAULT_FRAME_VALUE = 4;
	

	public ClippingFrame(Rectangle rect) {
		super(BORDER_STYLE_PLAIN, rect, 0, 70, DEFAULT_FRAME_VALUE);
	}

	@Override
	public MediaDocumentImagePart createDocumentImagePart() {
		// we do not save a clipping frame
		return null;
	}

	@Override
	public boolean isUseGrid() {
		return false;
	}

	/**
	 * The path is pushed outward by half the stroke width so the stroke lies outside scaledRect;
	 * with thickness 4 the path starts at x-2 and the stroke covers x-4 to x.
	 */
	@Override
	protected void doPaintBorder(DrawGraphics g, Rectangle scaledRect,
			boolean rollOver) {
		if (rollOver)
			g.setColorId(getRollOverBorderColorID());
		else
			g.getGraphics().setColor(DrawEditorComponent.OUTSIDE_DRAW_AREA);
		int lineWidth = getBorderThickness();
		Stroke storedStroke = g.replaceStroke(new BasicStroke(lineWidth));
		g.drawRect(scaledRect.x - lineWidth / 2, scaledRect.y - lineWidth / 2, scaledRect.width + lineWidth, scaledRect.height + lineWidth);
		// The previous stroke is put back so later painting on the shared graphics keeps its own
		// line width.
		g.replaceStroke(storedStroke);
	}


}
