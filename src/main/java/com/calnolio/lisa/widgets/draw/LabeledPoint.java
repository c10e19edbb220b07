/*
 * Draws a point as a small square handle at its coordinate with a text label beside it on the side
 * chosen by textAlignment. calculateBounds measures the text, places it relative to the handle,
 * keeps the result in textBounds and returns the union with the handle square. paintText depends
 * on that side effect being current before it paints the label background, border and text.
 * Changing alignment fires a structure change, and dragging shifts the coordinate by the movement
 * calculateMaxMovement permits.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.doc.embedded.MediaDocumentImageLabeledPoint;
import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;
import com.calnolio.lisa.util.LookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class LabeledPoint extends TextBase implements Dragable {

	private static final int HANDLE_SIZE = 6;
	/**
	 * Half the handle size, so the 6x6 handle is centred on the coordinate.
	 */
	private static final int HANDLE_OFFSET = HANDLE_SIZE / 2;

	public static final byte ALIGNMENT_NORTH = 1;
	public static final byte ALIGNMENT_SOUTH = 2;
	public static final byte ALIGNMENT_EAST = 3;
	public static final byte ALIGNMENT_WEST = 4;

	public static byte defaultAlignment = ALIGNMENT_EAST;

	/**
	 * The two fill ids are equal, so hovering changes only the handle border id.
	 */
	private static int highlightedHandleBorderID = 60;

	private static int defaultHandleFillID = 60;
	private static int highlightedHandleFillID = 60;
	private static int defaultHandleBorderID	= 30;

	private static int fontSize = 30;

	private byte textAlignment;

	/**
	 * Recomputed in every calculateBounds call; null until bounds are first calculated.
	 */
	private transient Rectangle textBounds;

	public LabeledPoint(Coordinate coordinate, String text, byte textAlignment) {
		super(coordinate, text, LookAndFeel.FONT_STANDARD, fontSize, 110, 30, 1);
		this.textAlignment = textAlignment;
	}

	public boolean isRollOverItem(DrawEditor editor, Coordinate mousePosition) {
		// Hits within 5 of the point count even outside the combined bounds.
		if (getCoordinate().isRollOver(mousePosition, 5)) {
			return true;
		}

		return getBounds(editor.getGraphics()).contains(mousePosition.getX(), mousePosition.getY());
	}

	public byte getTextAlignment() {
		return textAlignment;
	}

	public void setTextAlignment(byte textAlignment) {
		// An unchanged alignment returns without firing an event.
		if (this.textAlignment == textAlignment) {
			return;
		}

		this.textAlignment = textAlignment;
		fireStructureChanged();
	}

	public void paint(DrawGraphics g) {
		// The handle is painted first, so overlapping text covers it.
		paintHandles(g);
		paintText(g);
	}

	public MediaDocumentImagePart createDocumentImagePart() {
		return new MediaDocumentImageLabeledPoint(getCoordinate(), getText(), textAlignment);
	}

	public Dragable move(DragEvent event) {
		Dimension allowedMovement = calculateMaxMovement(event);
		// Dimension width and height are used as the x and y movement.
		setCoordinate(new Coordinate(getCoordinate().getX() + allowedMovement.width, getCoordinate().getY() + allowedMovement.height));
		return this;
	}

	protected Rectangle calculateBounds(Graphics g) {
		textBounds = calculateTextBounds(g, textAlignment);
		Rectangle bounds = getHandleBounds();
		bounds.add(textBounds);
		return bounds;
	}

	public int getRollOverBackgroundColorID() {
		return 150;
	}

	private void paintHandles(DrawGraphics g) {
		int x = getCoordinate().getX() - HANDLE_OFFSET;
		int y = getCoordinate().getY() - HANDLE_OFFSET;

		int colorID = defaultHandleFillID;

		if (g.isEditable() && g.isRollOverItem(this)) {
			colorID = highlightedHandleFillID;
		}

		if (colorID > 0) {
			g.setColorId(colorID);
			// fillRect covers 6x6 pixels while drawRect with size 6 spans 7, so the border extends
			// one pixel past the fill at right and bottom.
			g.fillRect(x, y, HANDLE_SIZE, HANDLE_SIZE);
		}

		colorID = defaultHandleBorderID;

		if (g.isEditable() && g.isRollOverItem(this)) {
			colorID = highlightedHandleBorderID;
		}

		if (colorID > 0) {
			g.setColorId(colorID);
			g.drawRect(x, y, HANDLE_SIZE, HANDLE_SIZE);
		}
	}

	private void paintText(DrawGraphics g) {
		// computes the bounds, which also updates textBounds
		getBounds(g.getGraphics());

		paintBackground(g, textBounds);
		paintBorder(g, textBounds);

		// The text is indented 4 px and its baseline sits 3 px above the bottom of textBounds.
		g.drawText(textBounds.x + 4, textBounds.y - 3 + textBounds.height, getText(), fontSize, getAwtFont());
	}

	private Rectangle getHandleBounds() {
		int x = getCoordinate().getX() - HANDLE_OFFSET;
		int y = getCoordinate().getY() - HANDLE_OFFSET;
		return new Rectangle(x, y, HANDLE_SIZE, HANDLE_SIZE);
	}

	private Rectangle calculateTextBounds(Graphics g,byte alignment) {
		Dimension textDimension = measureText(g, getText(), getAwtFont());

		// Adds 6 px of horizontal and 1 px of vertical padding around the measured text.
		int width = (int) textDimension.getWidth() + 6;
		int height = (int) textDimension.getHeight() + 1;
		int x;
		int y;

		switch (alignment) {
		// Example: coordinate (100,100) and text measuring 40x14 give width 46, height 15, x 77
		// and y 100-3-5-15 = 77.
		case ALIGNMENT_NORTH:
			x = getCoordinate().getX() - width / 2;
			y = getCoordinate().getY() - HANDLE_OFFSET - 5 - height;
			break;

		case ALIGNMENT_SOUTH:
			x = getCoordinate().getX() - width / 2;
			y = getCoordinate().getY() + HANDLE_OFFSET + 5;
			break;

		case ALIGNMENT_EAST:
			x = getCoordinate().getX() + HANDLE_OFFSET + 5;
			y = getCoordinate().getY() - height / 2;
			break;
		case ALIGNMENT_WEST:
			x = getCoordinate().getX() - HANDLE_OFFSET - 5 - width;
			y = getCoordinate().getY() - height / 2;
			break;
		default:
			// An unknown alignment throws here, and so from calculateBounds and paint as well.
			throw new RuntimeException("wrong alignemnt = " + alignment);
		}

		return new Rectangle(x, y, width, height);
	}
}
