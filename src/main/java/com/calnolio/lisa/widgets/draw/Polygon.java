/*
 * Keeps a closed drawable shape as an ordered array of border coordinates. The shape is built
 * point by point while recording, and later edited by dragging corners and edges. Each edit that
 * keeps the polygon calls refreshShape, which drops the cached java.awt.Polygon, rebuilds it, and
 * moves the inherited coordinate to the bounding box's upper-left corner. While recording, mouse
 * moves set a pending point that is drawn as a rubber-band segment; releases append points, and
 * commit or cancel decides whether the polygon stays in the model. Hit testing returns inner
 * roll-over items that edit the owning polygon's array by index.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;
import com.calnolio.lisa.doc.embedded.MediaDocumentImagePolygon;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Arrays;

import ln.base_util.ArrayUtil;

public class Polygon extends Drawable implements Dragable, Recordable {
	/**
	 * Consecutive entries form edges, and the last entry connects back to the first. Insert, add
	 * and remove replace the array rather than resizing it.
	 */
	private Coordinate[] borderCoordinates;
	/**
	 * Built lazily by buildAwtPolygon; null means it must be rebuilt from the current points.
	 */
	private transient java.awt.Polygon cachedAwtPolygon = null;

	/**
	 * This mouse coordinate from {@link #mouseMovedWhileRecording(Coordinate)} is only stored
	 * during recording.
	 */
	private transient Coordinate pendingCoordinate;

	/**
	 * Starts with a single point. With background id 0, fillPolygon skips filling, because it only
	 * fills for ids above 0.
	 */
	public Polygon(Coordinate coordinate) {
		super(coordinate, 0, 30, 1);
		borderCoordinates = new Coordinate[] { coordinate };
		refreshShape();
	}

	/**
	 * Takes a copy of the caller's array, so later edits don't write into it. An empty array fails
	 * on the index 0 access.
	 */
	public Polygon(Coordinate[] borderCoordinates) {
		super(borderCoordinates[0], 0, 30, 1);
		this.borderCoordinates = Arrays.copyOf(borderCoordinates, borderCoordinates.length);
		refreshShape();
	}

	@Override
	public MediaDocumentImagePart createDocumentImagePart() {
		return new MediaDocumentImagePolygon(borderCoordinates);
	}

	@Override
	public void startRecording() {
		// nothing to prepare
	}

	@Override
	public void recordingCommitted() {
		// Appends the last hovered position only if it differs from the last point. A release at
		// (10,10) followed by a pending (10,10) adds no duplicate.
		if (pendingCoordinate != null
				&& !borderCoordinates[borderCoordinates.length - 1].equals(pendingCoordinate)) {
			// add the very latest mouse pointer position as polygon-border-coordinate
			addBorderCoordinate(pendingCoordinate);
		}
		// A shape with fewer than two points has no edges, so it is dropped from the model.
		if (getBorderCoordinates().length < 2) {
			removeFromModel();
		}
		// With pending cleared, paintRecordingOutline stops drawing the rubber-band segment.
		pendingCoordinate = null;
	}

	@Override
	public void recordingCanceled() {
		pendingCoordinate = null;
		removeFromModel();
	}

	@Override
	public void mouseMovedWhileRecording(Coordinate coordinate) {
		// Converts the view position to model space with the reciprocal of the view scale; at
		// scale 2.0 the factor is 0.5.
		this.pendingCoordinate = coordinate.scale(1.0 / getModel().getView().getScale());
	}

	/**
	 * @return always {@code true}.
	 */
	@Override
	public boolean mouseReleasedWhileRecording(Coordinate coordinate) {
		// Each release appends one model-space point, scaled the same way as mouse moves.
		addBorderCoordinate(coordinate.scale(1.0 / getModel().getView().getScale()));
		return true;
	}

	/**
	 * @throws UnsupportedOperationException
	 *             Do not call this method.
	 */
	@Override
	public void setCoordinate(Coordinate coordinate) {
		// The upper-left coordinate is derived from the points in refreshShape, so it cannot be
		// set directly.
		throw new UnsupportedOperationException("do not call");
	}

	@Override
	public Dragable move(DragEvent event) {
		// Applies the movement returned by calculateMaxMovement to every point, replacing each
		// Coordinate object.
		Dimension movement = calculateMaxMovement(event);
		for (int i = 0; i < borderCoordinates.length; i++) {
			borderCoordinates[i] = new Coordinate(borderCoordinates[i].getX() + movement.width,
					borderCoordinates[i].getY() + movement.height);
		}
		refreshShape();
		return this;
	}

	@Override
	public void setBoundsWhileRecordingByKeyboard(Rectangle bounds) {
		// Only bounds.x and bounds.y are used. With the upper-left at (5,5) and bounds at (20,10),
		// the requested delta is (15,5).
		Coordinate currentUpperLeftPoint = getCoordinate();
		DragEvent event = new DragEvent(bounds.x - currentUpperLeftPoint.getX(), bounds.y
				- currentUpperLeftPoint.getY(), 0, 0, null);
		move(event);
	}

	@Override
	public RollOverItem getRollOverItem(DrawEditor editor, Coordinate coordinate) {
		// Corners are tested first with tolerance 3, so a position near a corner yields the corner
		// rather than either adjoining edge.
		for (int i = 0; i < borderCoordinates.length; i++) {
			if (borderCoordinates[i].isRollOver(coordinate, 3)) {
				return new DragableBorderCorner(i);
			}
		}
		// border-lines only exist for polygons with at least 2 points
		if (borderCoordinates.length > 1) {
			// Edge i runs to i+1, and the last edge wraps to index 0 to close the shape. Tolerance
			// is 6.
			for (int i = 0; i < borderCoordinates.length; i++) {
				int next;
				if (i == borderCoordinates.length - 1) {
					next = 0;
				} else {
					next = i + 1;
				}
				if (coordinate.isRollOver(borderCoordinates[i], borderCoordinates[next], 6)) {
					return new DragableBorderLine(i, borderCoordinates[i], borderCoordinates[next]);
				}
			}
		}
		// Falls back to the inherited hit test when no corner or edge is hit.
		return super.getRollOverItem(editor, coordinate);
	}

	@Override
	public boolean isRollOverItem(DrawEditor editor, Coordinate coordinate) {
		// Tests against the filled interior of the cached polygon.
		return buildAwtPolygon().contains(coordinate.getX(), coordinate.getY());
	}

	/**
	 * Returns the live array, not a copy.
	 */
	public Coordinate[] getBorderCoordinates() {
		return borderCoordinates;
	}

	public void setBorderCoordinate(int index, Coordinate coordinate) {
		// The point count is unchanged, so only the coordinate change fired by refreshShape is
		// signalled.
		borderCoordinates[index] = coordinate;
		refreshShape();
	}

	public void insertBorderCoordinate(int index, Coordinate coordinate) {
		// Points from index onward shift up by one.
		borderCoordinates = ArrayUtil.insertToArray(borderCoordinates, index, coordinate);
		refreshShape();
		fireStructureChanged();
	}

	public void removeBorderCoordinate(int index) {
		borderCoordinates = ArrayUtil.removeFromArray(borderCoordinates, index);
		// Below two points the polygon is removed instead of refreshed.
		if (borderCoordinates.length < 2) {
			/*
			 * Removing the last points kills the polygon.
			 */
			removeFromModel();
		} else {
			refreshShape();
			fireStructureChanged();
		}
	}

	public void addBorderCoordinate(Coordinate coordinate) {
		// The empty array gives the element type of the result.
		borderCoordinates = ArrayUtil.addToArray(borderCoordinates, coordinate,
				new Coordinate[0]);
		refreshShape();
		fireStructureChanged();
	}

	@Override
	public void paint(DrawGraphics graphics) {
		// While this polygon is being recorded, only the open outline is painted, with no fill.
		if (graphics.isRecordingItem(this)) {
			paintRecordingOutline(graphics);
		} else {
			// paint polygon all together
			fillPolygon(graphics);
			strokePolygon(graphics);
			// paint border coodinates over the polygon
			if (graphics.isEditable()) {
				// Hover highlights are painted after fill and stroke so they lie on top.
				paintHoveredLine(graphics);
				paintHoveredCorner(graphics);
			}
		}
	}

	@Override
	public int getRollOverBackgroundColorID() {
		// Id 0 means hovering never fills, because fillPolygon requires an id above 0.
		return 0;
	}

	@Override
	protected Rectangle calculateBounds(Graphics g) {
		// Builds the polygon and stores it in the cache.
		cachedAwtPolygon = buildAwtPolygon();
		return cachedAwtPolygon.getBounds();
	}

	private void fillPolygon(DrawGraphics graphics) {
		int bgColor;
		// Hover colors apply only on editable graphics while this item is under the mouse.
		if (graphics.isEditable() && graphics.isRollOverItem(this)) {
			bgColor = getRollOverBackgroundColorID();
		} else {
			bgColor = getBackgroundColorID();
		}
		if (bgColor > 0) {
			graphics.setColorId(bgColor);
			graphics.fillPolygon(buildAwtPolygon());
		}
	}

	private void strokePolygon(DrawGraphics graphics) {
		int borderColor;
		if (graphics.isEditable() && graphics.isRollOverItem(this)) {
			borderColor = getRollOverBorderColorID();
		} else {
			borderColor = getBorderColorID();
		}
		if (borderColor > 0) {
			graphics.setColorId(borderColor);
			graphics.drawPolygon(buildAwtPolygon());
		}
	}

	private void paintHoveredLine(DrawGraphics graphics) {
		if (graphics.getRollOverItem() != null
				&& graphics.getRollOverItem() instanceof DragableBorderLine) {
			DragableBorderLine line = (DragableBorderLine) graphics.getRollOverItem();
			// The hovered line may belong to another polygon.
			if (!line.belongsTo(this)) {
				return;
			}
			graphics.setColorId(getRollOverBorderColorID());
			graphics.drawLine(line.getStart().getX(), line.getStart().getY(), line.getEnd().getX(),
					line.getEnd().getY());
		}
	}

	private void paintHoveredCorner(DrawGraphics graphics) {
		if (graphics.getRollOverItem() != null
				&& graphics.getRollOverItem() instanceof DragableBorderCorner) {
			DragableBorderCorner corner = (DragableBorderCorner) graphics.getRollOverItem();
			if (!corner.belongsTo(this)) {
				return;
			}
			// Paints a 6 by 6 square centered on the corner, from x-3 to x+3.
			graphics.setColorId(60);
			graphics.fillRect(corner.getCoordinate().getX() - 3, corner.getCoordinate().getY() - 3,
					6, 6);
		}
	}

	private void paintRecordingOutline(DrawGraphics graphics) {
		/*
		 * The recording-outline is painted line by line with the
		 * draw-graphics methods instead of a java.awt.Polygon.
		 */
		if (getBorderColorID() <= 0) {
			return; // nothing to paint
		}
		// Before the first mouse move, nothing is painted, even if points exist.
		if (pendingCoordinate == null) {
			return; // no mouse position known yet
		}
		graphics.setColorId(getBorderColorID());
		// Draws n-1 segments without the closing edge. The segment from the last point to the
		// pending point uses the roll-over border color.
		for (int i = 0; i < borderCoordinates.length - 1; i++) {
			graphics.drawLine(borderCoordinates[i].getX(), borderCoordinates[i].getY(),
					borderCoordinates[i + 1].getX(), borderCoordinates[i + 1].getY());
		}
		graphics.setColorId(getRollOverBorderColorID());
		Coordinate lastCompletedCoordinate = borderCoordinates[borderCoordinates.length - 1];
		graphics.drawLine(lastCompletedCoordinate.getX(), lastCompletedCoordinate.getY(),
				pendingCoordinate.getX(), pendingCoordinate.getY());
	}

	private java.awt.Polygon buildAwtPolygon() {
		// Rebuilds only when the cache was cleared.
		if (cachedAwtPolygon == null) {
			int[] xPoints = new int[borderCoordinates.length];
			int[] yPoints = new int[borderCoordinates.length];
			for (int i = 0; i < xPoints.length; i++) {
				xPoints[i] = borderCoordinates[i].getX();
				yPoints[i] = borderCoordinates[i].getY();
			}
			cachedAwtPolygon = new java.awt.Polygon(xPoints, yPoints, borderCoordinates.length);
		}
		return cachedAwtPolygon;
	}

	private void refreshShape() {
		// Must be cleared first; otherwise buildAwtPolygon would return the stale shape.
		cachedAwtPolygon = null;
		Rectangle bounds = buildAwtPolygon().getBounds();
		// Calls the superclass directly because this class's own setCoordinate throws.
		super.setCoordinate(new Coordinate(bounds.x,bounds.y));
		fireCoordinateChanged();
	}

	/* == RollOverItems ======================================================= */

	/**
	 * A border-point of the polygon.
	 */
	public class DragableBorderCorner implements Dragable, RollOverItem {
		/**
		 * Refers to a position in the current array, so inserting or removing an earlier point
		 * changes which point it addresses.
		 */
		private int index;

		/**
		 * Insetad of using a coordinate-object, the currently dragged
		 * coordinate is available by index.
		 * 
		 * @param index
		 *            the index of the coordinate, which should be moved
		 */
		private DragableBorderCorner(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public Dragable move(DragEvent event) {
			// The allowed movement is computed relative to this corner's own coordinate, then
			// written back through setBorderCoordinate so the shape refreshes.
			Dimension maxMove = calculateMaxMovement(event.getDeltaX(), event.getDeltaY(),
					getCoordinate());
			setBorderCoordinate(index, new Coordinate(this.getCoordinate().getX()
					+ maxMove.width, this.getCoordinate().getY() + maxMove.height));
			return this;
		}

		public Coordinate getCoordinate() {
			return borderCoordinates[index];
		}

		@Override
		public Rectangle getBounds(Graphics graphics) {
			// A 1 by 1 rectangle at the corner.
			return new Rectangle(borderCoordinates[index].getX(), borderCoordinates[index].getY(),
					1, 1);
		}

		public void kill() {
			// Removing a corner can drop the whole polygon when fewer than two points remain.
			removeBorderCoordinate(index);
		}

		@Override
		public boolean isRollOverItem(DrawEditor editor, Coordinate coordinate) {
			return getCoordinate().isRollOver(coordinate, 3);
		}

		@Override
		public boolean isUseGrid() {
			return true;
		}

		private boolean belongsTo(Polygon poly) {
			// Compares identity with the enclosing instance.
			return Polygon.this == poly;
		}

		@Override
		public String toString() {
			return super.toString() + " Index # " + index + "(" + " of "
					+ borderCoordinates.length + ")";
		}
	}

	/**
	 * A line between two border-points of the polygon.
	 */
	public class DragableBorderLine implements RollOverItem, Dragable {
		/**
		 * start and end hold the Coordinate objects present when the line was created. Later edits
		 * replace array entries, so these fields do not follow them.
		 */
		private Coordinate start;
		private Coordinate end;
		private int index;

		/**
		 * A line between two border-points of the polygon.
		 * 
		 * @param index
		 *            the index of the start-coordinate in the array where the
		 *            line belongs to.
		 * @param start
		 *            {@code borderCoordinates[index]}
		 * @param end
		 *            the border-coordinate following {@code start}
		 */
		private DragableBorderLine(int index, Coordinate start, Coordinate end) {
			this.index = index;
			this.start = start;
			this.end = end;
		}

		private Coordinate getStart() {
			return start;
		}

		private Coordinate getEnd() {
			return end;
		}

		@Override
		public boolean isRollOverItem(DrawEditor editor, Coordinate coordinate) {
			return coordinate.isRollOver(start, end, 6);
		}

		@Override
		public Rectangle getBounds(Graphics graphics) {
			// A 1 by 1 rectangle at the start point.
			return new Rectangle(start.getX(), start.getY(), 1, 1);
		}

		@Override
		public Dragable move(DragEvent event) {
			// Only a real mouse drag splits the edge.
			if (!event.isMouseDrag()) {
				return this;
			}
			// Dragging edge 2→3 inserts the mouse position at index 3, and the old point 3 becomes
			// 4. The returned corner makes the rest of the drag move the new point.
			insertBorderCoordinate(index + 1, event.getCurrentMouseCoordinate());
			return new DragableBorderCorner(index + 1);
		}

		@Override
		public boolean isUseGrid() {
			return true;
		}

		private boolean belongsTo(Polygon poly) {
			return Polygon.this == poly;
		}

		public Polygon getPolygon() {
			return Polygon.this;
		}
	}
}
