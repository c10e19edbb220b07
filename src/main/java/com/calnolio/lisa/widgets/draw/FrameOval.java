/*
 * Maintains a rectangular frame whose top-left corner is the base coordinate and whose size is
 * kept in frameWidth and frameHeight, drawn with a plain rectangle border or an oval border.
 * Recording steps, whole-body drags and corner drags all produce a rectangle that goes through
 * applyBounds, which lets the model adjust it, stores it and fires a coordinate change. Recording
 * runs startRecording, then repeated mouseMovedWhileRecording, then recordingCommitted or
 * recordingCanceled, with recordingStartPoint holding the anchor between those calls.
 * getRollOverItem hands out Corner objects bound to this frame, which are used both to resize it
 * and to highlight the hovered corner.
 */
package com.calnolio.lisa.widgets.draw;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Stroke;

abstract class FrameOval extends Drawable implements Dragable, Recordable {
	/**
	 * Corner identifiers; getCornerCoordinate and Corner.move throw for any value outside 1 to 4.
	 */
	private static final byte CORNER_TOP_LEFT = 1;
	private static final byte CORNER_TOP_RIGHT = 2;
	private static final byte CORNER_BOTTOM_LEFT = 3;
	private static final byte CORNER_BOTTOM_RIGHT = 4;

	/**
	 * With the oval style the oval is drawn on every paint, but the rectangle only while this
	 * frame or one of its corners is hovered.
	 */
	static final byte BORDER_STYLE_PLAIN = 1;
	static final byte BORDER_STYLE_OVAL = 2;

	private byte borderStyle;

	private int frameWidth;
	private int frameHeight;

	/**
	 * Built once from the constructor thickness and used only for the oval; the rectangle border
	 * builds a new stroke from getBorderThickness on each paint.
	 */
	private Stroke stroke;

	/**
	 * Null outside recording; mouseMovedWhileRecording dereferences it, so startRecording must run
	 * first.
	 */
	private transient Coordinate recordingStartPoint;

	FrameOval(byte a_borderStyle, Rectangle frame, int borderColorID, int backgroundColorID, int a_borderThickness) {
		super(new Coordinate(frame.x, frame.y), borderColorID, backgroundColorID, a_borderThickness);
		borderStyle = a_borderStyle;

		frameWidth = frame.width;
		frameHeight = frame.height;
		stroke = new BasicStroke(a_borderThickness);
	}

	@Override
	public void startRecording() {
		recordingStartPoint = getCoordinate();
	}

	@Override
	public void recordingCommitted() {
		recordingStartPoint = null;

		// The frame survives commit if either dimension is nonzero; only a 0x0 frame, such as from
		// a click without movement, is removed from the model.
		if (frameWidth != 0) {
			return;
		}

		if (frameHeight != 0) {
			return;
		}

		removeFromModel();
	}

	@Override
	public void recordingCanceled() {
		recordingStartPoint = null;
		// A cancelled recording removes the frame whatever its size.
		removeFromModel();
	}

	@Override
	public boolean mouseReleasedWhileRecording(Coordinate position) {
		return false;
	}

	@Override
	public void mouseMovedWhileRecording(Coordinate position) {
		// The frame is rebuilt from the fixed anchor on every move, so the size follows the
		// pointer rather than accumulating; moving left of or above the anchor gives a negative
		// width or height, which is handed to applyBounds as is.
		Rectangle frame = new Rectangle(recordingStartPoint.getX(), recordingStartPoint.getY(), 0, 0);
		position = position.scale(1.0 / getModel().getEditor().getScale());
		frame.width = position.getX() - frame.x;
		frame.height = position.getY() - frame.y;

		applyBounds(frame);
	}

	@Override
	public void setBoundsWhileRecordingByKeyboard(Rectangle bounds) {
		applyBounds(bounds);

		// Re-anchors at the top-left left after the model's adjustment, so later mouse moves
		// resize from the keyed-in position.
		recordingStartPoint = getCoordinate();
	}

	public Dragable move(DragEvent dragEvent) {
		// calculateBounds here ignores its Graphics argument; the width and height deltas let one
		// drag event resize as well as move.
		Rectangle bounds = getBounds(null);
		bounds.x += dragEvent.getDeltaX();
		bounds.y += dragEvent.getDeltaY();
		bounds.width += dragEvent.getDeltaWidth();
		bounds.height += dragEvent.getDeltaHeight();

		applyBounds(bounds);

		return this;
	}

	public RollOverItem getRollOverItem(DrawEditor editor, Coordinate mousePosition) {
		int x = getCoordinate().getX();
		int y = getCoordinate().getY();

		// Corners are tested in the order top-left, top-right, bottom-left, bottom-right with
		// tolerance 3, so on a tiny frame with overlapping corners the earlier one wins; a miss
		// falls back to the base class.
		Coordinate c1 = getCoordinate();
		Coordinate c2 = new Coordinate(x + frameWidth, y);
		Coordinate c3 = new Coordinate(x, y + frameHeight);
		Coordinate c4 = new Coordinate(x + frameWidth, y + frameHeight);

		if (c1.isRollOver(mousePosition, 3)) {
			return new Corner(CORNER_TOP_LEFT);
		} else if (c2.isRollOver(mousePosition, 3)) {
			return new Corner(CORNER_TOP_RIGHT);
		} else if (c3.isRollOver(mousePosition, 3)) {
			return new Corner(CORNER_BOTTOM_LEFT);
		} else if (c4.isRollOver(mousePosition, 3)) {
			return new Corner(CORNER_BOTTOM_RIGHT);
		} else {
			return super.getRollOverItem(editor, mousePosition);
		}
	}

	public Coordinate getCornerCoordinate(byte corner) {
		int x = getCoordinate().getX();
		int y = getCoordinate().getY();

		switch (corner) {
		case CORNER_TOP_LEFT:
			return getCoordinate();
		case CORNER_TOP_RIGHT:
			return new Coordinate(x + frameWidth, y);
		case CORNER_BOTTOM_LEFT:
			return new Coordinate(x, y + frameHeight);
		case CORNER_BOTTOM_RIGHT:
			return new Coordinate(x + frameWidth, y + frameHeight);
		default:
			throw new RuntimeException();
		}
	}

	public boolean isRollOverItem(DrawEditor editor, Coordinate mousePosition) {
		return getBounds(editor.getGraphics()).contains(mousePosition.getX(), mousePosition.getY());
	}

	public void paint(DrawGraphics g) {
		// Painting order is background, oval, rectangle, then the corner marker on top; the marker
		// is skipped while this frame is the item being recorded.
		Rectangle bounds = getBounds(g.getGraphics());
		paintBackground(g, bounds);

		boolean isRecordingFocus = g.isRecordingItem(this);

		paintOvalBorder(g, bounds, isRecordingFocus);
		paintBorder(g, bounds, isRecordingFocus);

		if (!isRecordingFocus) {
			paintCornerHighlight(g);
		}
	}

	protected Rectangle calculateBounds(Graphics g) {
		return new Rectangle(getCoordinate().getX(), getCoordinate().getY(), frameWidth, frameHeight);
	}

	public int getRollOverBackgroundColorID() {
		return 0;
	}

	int getFrameWidth() {
		return frameWidth;
	}

	int getFrameHeight() {
		return frameHeight;
	}

	protected void paintBorder(DrawGraphics g, Rectangle bounds, boolean isRecordingFocus) {
		// A hovered corner counts as hovering the frame only if belongsTo confirms it is this
		// frame's own corner.
		boolean isRollOver = g.isEditable() && g.isRollOverItem(this);

		if (!isRollOver && g.getRollOverItem() instanceof Corner) {
			isRollOver = ((Corner) g.getRollOverItem()).belongsTo(this);
		}

		if (!isRollOver && borderStyle == BORDER_STYLE_OVAL) {
			return;
		}

		// Recording focus forces the rollover colour for the rectangle, though with the oval style
		// it is reached only when hovered.
		doPaintBorder(g, bounds, isRollOver || isRecordingFocus);
	}

	protected void doPaintBorder(DrawGraphics g, Rectangle bounds, boolean isRollOver) {
		int colorID = isRollOver ? getRollOverBorderColorID() : getBorderColorID();

		// A non-positive colour id skips the rectangle; width and height shrink by one so a 10x10
		// frame's outline covers pixels 0 to 9 instead of 0 to 10.
		if (colorID > 0) {
			g.setColorId(colorID);
			Stroke existingStroke = g.replaceStroke(new BasicStroke(getBorderThickness()));
			g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
			g.replaceStroke(existingStroke);
		}
	}

	void applyBounds(Rectangle bounds) {
		// The model sees the rectangle first, and whatever it holds afterwards becomes the
		// position and size.
		getModel().adjustBounds(bounds);

		setCoordinate(new Coordinate(bounds.x, bounds.y));
		frameWidth = bounds.width;
		frameHeight = bounds.height;

		fireCoordinateChanged();
	}

	private void paintCornerHighlight(DrawGraphics g) {
		// The corner marker appears only in editable graphics when the hovered item is a Corner of
		// this frame.
		if (!g.isEditable() || g.getRollOverItem() == null || !(g.getRollOverItem() instanceof Corner)) {
			return;
		}

		Corner corner = (Corner) g.getRollOverItem();
		if (!corner.belongsTo(this)) {
			return;
		}

		g.setColorId(60);
		// A 6x6 square centred on the corner point.
		g.fillRect(corner.getCornerPosition().getX() - 3, corner.getCornerPosition().getY() - 3, 6, 6);
	}

	private void paintOvalBorder(DrawGraphics g, Rectangle bounds, boolean isRollOver) {
		if (borderStyle != BORDER_STYLE_OVAL) {
			return;
		}

		int colorID = isRollOver ? getRollOverBorderColorID() : getBorderColorID();

		if (colorID > 0) {
			g.setColorId(colorID);
			Stroke existingStroke = g.replaceStroke(stroke);
			// The oval is inset by thickness minus one at top-left and shrunk by thickness
			// overall; thickness 3 on bounds (0,0,20,10) gives drawOval(2,2,17,7).
			int correction = getBorderThickness() - 1;
			g.drawOval(bounds.x + correction, bounds.y + correction, bounds.width - correction - 1, bounds.height - correction - 1);
			g.replaceStroke(existingStroke);
		}
	}

	/**
	 * Handle for one corner; dragging it resizes the owning frame while the opposite corner stays
	 * put.
	 */
	public class Corner implements Dragable, RollOverItem {
		private byte corner;

		private Corner(byte a_corner) {
			corner = a_corner;
		}

		public Dragable move(DragEvent dragEvent) {
			int deltaX = dragEvent.getDeltaX();
			int deltaY = dragEvent.getDeltaY();

			// Top-left is read before any change so every case works from the current frame.
			int x1 = getCornerCoordinate(CORNER_TOP_LEFT).getX();
			int y1 = getCornerCoordinate(CORNER_TOP_LEFT).getY();

			Rectangle bounds;

			switch (corner) {
			case CORNER_TOP_LEFT:
				// Example: dragging top-left by (5,5) on frame (10,10,40,20) gives (15,15,35,15).
				bounds = new Rectangle(x1 + deltaX, y1 + deltaY, frameWidth - deltaX, frameHeight - deltaY);
				break;
			case CORNER_TOP_RIGHT:
				bounds = new Rectangle(x1, y1 + deltaY, frameWidth + deltaX, frameHeight - deltaY);
				break;
			case CORNER_BOTTOM_LEFT:
				bounds = new Rectangle(x1 + deltaX, y1, frameWidth - deltaX, frameHeight + deltaY);
				break;
			case CORNER_BOTTOM_RIGHT:
				bounds = new Rectangle(x1, y1, frameWidth + deltaX, frameHeight + deltaY);
				break;
			default:
				throw new RuntimeException();
			}

			// Width and height never drop below 1, so a corner crossing the opposite edge does not
			// produce an inverted frame.
			if (bounds.width <= 0) {
				bounds.width = 1;
			}

			if (bounds.height <= 0) {
				bounds.height = 1;
			}

			// If the left edge is pushed past the right edge, the frame collapses to 1 px just
			// inside the old right edge; x1 10, width 40, deltaX 50 gives x 60, corrected to 49
			// with width 1.
			if (bounds.x > x1 + frameWidth) {
				bounds.x = x1 + frameWidth - 1;
				bounds.width = 1;
			}

			if (bounds.y > y1 + frameHeight) {
				bounds.y = y1 + frameHeight - 1;
				bounds.height = 1;
			}

			applyBounds(bounds);

			return this;
		}

		public Rectangle getBounds(Graphics g) {
			// A 1x1 rectangle at the corner point.
			return new Rectangle(getCornerCoordinate(corner).getX(), getCornerCoordinate(corner).getY(), 1, 1);
		}

		private Coordinate getCornerPosition() {
			return getCornerCoordinate(corner);
		}

		public boolean isUseGrid() {
			return FrameOval.this.isUseGrid();
		}

		public boolean isRollOverItem(DrawEditor editor, Coordinate mousePosition) {
			// Same tolerance of 3 that getRollOverItem uses to create corners.
			return getCornerPosition().isRollOver(mousePosition, 3);
		}

		private boolean belongsTo(FrameOval frameBase) {
			return FrameOval.this == frameBase;
		}
	}
}
