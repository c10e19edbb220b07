package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

/**
 * Repräsentiert eine Komponente, die mit einer Umrandung versehen ist, die es zulässt, die größe
 * der Umrandung zu verändern
 */
public class ResizePanel extends InnerFormPanel {
	/**
	 * Position eines Handles im Bezug zur Komponente dessen Größe verändert werden soll
	 */
	public enum DragLocation {
		/**
		 * NONE is returned when no handle is hit; its handle rectangle has a negative size, so it
		 * contains no point.
		 */
		NONE (
			Cursor.getDefaultCursor(),
			AxisSign.NONE,
			AxisSign.NONE,
			ResizeAxis.NONE
		) {
			@Override
			Rectangle getHandleBounds(final Rectangle bounds) {
				return new Rectangle(-1, -1, -1, -1);
			}
		},
		/**
		 * Signs are (horizontal, vertical). TOP inverts y: dragging up 20 px gives dy=-20, scaled
		 * to +20, so the height grows by 20.
		 */
		TOP(
			Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
			AxisSign.NONE,
			AxisSign.INVERT,
			ResizeAxis.VERTICAL
		) {
			@Override
			Rectangle getHandleBounds(final Rectangle bounds) {
				// Edge handles leave a handleSize square free at each end so the corner handles
				// can take those squares. At a width of 300 the top strip runs from x=10 with
				// width 280.
				return new Rectangle(handleSize, 0, bounds.width - 2 * handleSize, handleSize);
			}
		},
		/**
		 * RIGHT and BOTTOM grow away from the origin, so only the size changes and the axis stays
		 * NONE; the x/y position is moved only for the axes listed in the last argument.
		 */
		RIGHT(
			Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
			AxisSign.NORMAL,
			AxisSign.NONE,
			ResizeAxis.NONE
		) {
			@Override
			Rectangle getHandleBounds(final Rectangle bounds) {
				return new Rectangle(bounds.width - handleSize, handleSize,
						handleSize, bounds.height - 2 * handleSize);
			}
		},
		BOTTOM(
			Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
			AxisSign.NONE,
			AxisSign.NORMAL,
			ResizeAxis.NONE
		) {
			@Override
			Rectangle getHandleBounds(final Rectangle bounds) {
				return new Rectangle(handleSize, bounds.height - handleSize,
						bounds.width - 2 * handleSize, handleSize);
			}
		},
		/**
		 * LEFT resizes toward the origin, so its HORIZONTAL axis makes the drag handler move x by
		 * the change in width.
		 */
		LEFT(
			Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
			AxisSign.INVERT,
			AxisSign.NONE,
			ResizeAxis.HORIZONTAL
		) {
			@Override
			Rectangle getHandleBounds(final Rectangle bounds) {
				return new Rectangle(0, handleSize, handleSize, bounds.height - 2 * handleSize);
			}
		},
		/**
		 * TOP_LEFT moves both x and y, keeping the bottom-right corner where it is.
		 */
		TOP_LEFT(
			Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
			AxisSign.INVERT,
			AxisSign.INVERT,
			ResizeAxis.BOTH
		) {
			@Override
			Rectangle getHandleBounds(final Rectangle bounds) {
				return new Rectangle(0, 0, handleSize, handleSize);
			}
		},
		/**
		 * TOP_RIGHT moves only y; the left edge stays in place while the width changes.
		 */
		TOP_RIGHT(
			Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
			AxisSign.NORMAL,
			AxisSign.INVERT,
			ResizeAxis.VERTICAL
		) {
			@Override
			Rectangle getHandleBounds(final Rectangle bounds) {
				return new Rectangle(bounds.width - handleSize, 0, handleSize, handleSize);
			}
		},
		/**
		 * BOTTOM_LEFT moves only x; the top edge stays in place.
		 */
		BOTTOM_LEFT(
			Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),
			AxisSign.INVERT,
			AxisSign.NORMAL,
			ResizeAxis.HORIZONTAL
		) {
			@Override
			Rectangle getHandleBounds(final Rectangle bounds) {
				return new Rectangle(0, bounds.height - handleSize, handleSize, handleSize);
			}
		},
		BOTTOM_RIGHT(
			Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
			AxisSign.NORMAL,
			AxisSign.NORMAL,
			ResizeAxis.NONE
		) {
			@Override
			Rectangle getHandleBounds(final Rectangle bounds) {
				return new Rectangle(bounds.width - handleSize, bounds.height - handleSize,
						handleSize, handleSize);
			}
		};

		private final Cursor cursor;
		private final ResizeAxis axis;
		private final AxisSign horizontalSign;
		private final AxisSign verticalSign;

		/**
		 * Erzeugt eine neue <code>DragLocation</code> mit den angegebenen
		 * Parametern.
		 * 
		 * @param cursor der <code>Cursor</code>, der bei der Bewegung des Handles angezeigt werden
		 * soll
		 * @param horizontalSign Ausrichtung des Handles auf der horizontalen Achse
		 * @param verticalSign Ausrichtung des Handles auf der Vertikale
		 * @param axis Achsen der die veränderung zugeordnet werden soll
		 */
		private DragLocation(final Cursor cursor, final AxisSign horizontalSign,
				final AxisSign verticalSign, final ResizeAxis axis) {
			this.cursor = cursor;
			this.horizontalSign = horizontalSign;
			this.verticalSign = verticalSign;
			this.axis = axis;
		}

		/**
		 * Liefert den <code>Cursor</code>, der bei der Bewegung des Handles angezeigt werden soll
		 * @return Liefert das <code>Cursor</code>
		 */
		private Cursor getCursor() {
			return this.cursor;
		}

		/**
		 * Liefert <code>true</code>, wenn die veränderung dieses Handles die vertikale Unsrichtung beeinflusst
		 * @return Liefert <code>true</code> oder <code>false</code>
		 */
		private boolean isVertical() {
			// The axis records which position coordinates must move together with the size; it
			// does not say whether the size changes.
			return (this.axis == ResizeAxis.VERTICAL) || (this.axis == ResizeAxis.BOTH);
		}

		/**
		 * Liefert <code>true</code>, wenn die veränderung dieses Handles die horizontale Unsrichtung beeinflusst
		 * @return Liefert <code>true</code> oder <code>false</code>
		 */
		private boolean isHorizontal() {
			return (this.axis == ResizeAxis.HORIZONTAL) || (this.axis == ResizeAxis.BOTH);
		}

		/**
		 * Liefert die Ausrichtung des Handles auf der horizontalen Achse
		 * @return Liefert die <code>AxisSign</code> dieses Handles in horizontaler Ausrichtung
		 */
		private AxisSign getHorizontalSign() {
			return this.horizontalSign;
		}

		/**
		 * Liefert die Ausrichtung des Handles auf der vertikalen Achse
		 * @return Liefert die <code>AxisSign</code> dieses Handles in vertikaler Ausrichtung
		 */
		private AxisSign getVerticalSign() {
			return this.verticalSign;
		}

		/**
		 * Liefert die Begrenzung des Handles bezogen auf die Komponente deren Größe verändert werden kann
		 * @param bounds die <code>Rectangle</code>Boundaries der zu verändernden Komponente
		 * @return Liefert ein <code>Rectangle</code> das die Grenzen des Handles beschreibt
		 */
		abstract Rectangle getHandleBounds(final Rectangle bounds);
	}

	/**
	 * Aufzählung für die Ausrichtung der Drag-Handles
	 */
	private static enum AxisSign {
		/**
		 * The sign is multiplied into the mouse delta: NONE ignores movement on that axis, and
		 * INVERT makes a drag toward the origin enlarge the component.
		 */
		NONE(0),
		NORMAL(1),
		INVERT(-1);

		private final int value;

		private AxisSign(final int value) {
			this.value = value;
		}

		private int scale(final int value) {
			return value * this.value;
		}
	}

	/**
	 * Aufzählung für die Wirkungsachse der Drag-Handles
	 */
	private static enum ResizeAxis {
		NONE,
		HORIZONTAL,
		VERTICAL,
		BOTH;
	}

	/**
	 * Breite/Höhe des Drag-Handles in Pixel
	 */
	private static final int handleSize = 10;

	/**
	 * Breite/Höhe des Randes in Pixel
	 */
	private static final int borderWidth = 3;

	/**
	 * Mininmum-Breite der zu skalierenden Komponente
	 */
	private static final int minWidth = 100;

	/**
	 * Minimum-Höhe der zu skalierenden Komponente
	 */
	private static final int minHeight = 50;

	/**
	 * The target is the component that is resized, which can differ from this panel; mouse
	 * handling happens on this panel.
	 */
	private final Component target;
	private final List<DragLocation> dragLocations;

	/**
	 * Erzeugt ein <code>ResizePanel</code> mit der angegebenen <code>Component</code>,
	 * welche mit der übergebenen <code>Color</code> eingerahmt und als veränderbar nach
	 * einer spezifischen Reihe von <code>DragLocation</code>s konfiguriert wird.
	 * 
	 * @param target die Komponente, deren Größe vom <code>ResizePanel</code> 
	 * 		verändert werden soll
	 * 
	 * @param color die Farbe des Rahmens. Bei <code>null</code> wird ein leerer
	 * 		Rand gesetzt.
	 * 
	 * @param dragLocations die DragLocations, deren Handles die
	 * 		veränderbaren Bereiche am <code>ResizePanel</code> definieren
	 * 
	 */
	public ResizePanel(final Component target, final Color color, final DragLocation... dragLocations) {
		this.target = target;
		// Array order is the hit-test priority: locateDragLocation returns the first handle whose
		// rectangle contains the point.
		this.dragLocations = Arrays.asList(dragLocations);
		
		int width = borderWidth;
		if (color != null) {
			// Both branches use borderWidth so the inset is the same with or without a visible
			// line.
			setBorder(BorderFactory.getDefaultBorderFactory().createLineBorder(color, width));
		} else {
			setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(width, width, width, width));
		}
		
		final DragHandler dragHandler = new DragHandler();
		
		addMouseListener(dragHandler);
		addMouseMotionListener(dragHandler);
	}
	
	/**
	 * Klasse, die die Drag-Handles implementiert.
	 */
	private class DragHandler extends LNMouseAdapter {
		private DragLocation dragLocation;
		private Point startPoint;
		private Rectangle startBounds;

		@Override
		protected void handleMouseMoved(final MouseEvent mouseEvent) {
			final DragLocation location = locateDragLocation(mouseEvent.getPoint());
			
			ResizePanel.this.setCursor(location.getCursor());
		}
		
		@Override
		protected void handleMousePressed(final MouseEvent mouseEvent) {
			this.dragLocation = locateDragLocation(mouseEvent.getPoint());
			// Screen coordinates are used because the target, and with it this panel, moves during
			// a drag, which would skew component-relative points.
			this.startPoint = getScreenPoint(mouseEvent);
			this.startBounds = ResizePanel.this.target.getBounds();
		}
		
		@Override
		protected void handleMouseReleased(final MouseEvent e) {
			this.dragLocation = null;
			this.startPoint = null;
			this.startBounds = null;
		}
		
		@Override
		protected void handleMouseExited(final MouseEvent mouseEvent) {
			ResizePanel.this.setCursor(Cursor.getDefaultCursor());
		}
		
		@Override
		protected void handleMouseDragged(final MouseEvent mouseEvent) {
			final Point currentPoint = getScreenPoint(mouseEvent);
			// Deltas are measured from the press point, not the previous event, so rounding errors
			// do not add up.
			final int dx = currentPoint.x - this.startPoint.x;
			final int dy = currentPoint.y - this.startPoint.y;
			
			final int dxs = this.dragLocation.getHorizontalSign().scale(dx);
			final int dys = this.dragLocation.getVerticalSign().scale(dy);
			
			// Sizes are clamped to 100x50. Example: start width 150 and dxs=-80 give 70, which is
			// clamped to 100.
			final int width = Math.max(this.startBounds.width + dxs, ResizePanel.minWidth);
			final int height = Math.max(this.startBounds.height + dys, ResizePanel.minHeight);
			
			final boolean resizeHorizontal = this.dragLocation.isHorizontal() && (dxs != 0);
			final boolean resizeVertical = this.dragLocation.isVertical() && (dys != 0);

			// The position moves by exactly the width change, so the opposite edge stays fixed
			// even when clamping applies. Example: width 150 becoming 100 moves x by +50.
			final int dslocx = resizeHorizontal ? (this.startBounds.width - width) : 0;
			final int dslocy = resizeVertical ? (this.startBounds.height - height) : 0;
			
			final Rectangle newBounds = new Rectangle(this.startBounds.x + dslocx,
					this.startBounds.y + dslocy, width, height);
			
			ResizePanel.this.target.setBounds(newBounds);
		}

		private Point getScreenPoint(final MouseEvent mouseEvent) {
			final Point compLoc = ((Component) mouseEvent.getSource()).getLocationOnScreen();
			return new Point(compLoc.x + mouseEvent.getX(), compLoc.y + mouseEvent.getY());
		}
	}

	/**
	 * Bestimmt die erste konfigurierte <code>DragLocation</code>, deren Handle den
	 * geklickten Punkt enthält.
	 * 
	 * @param p der angeklickte <code>Point</code> innerhalb dieses <code>ResizePanel</code>.
	 * @return die <code>DragLocation</code> zum angeklickten <code>Point</code>, sonst
	 * 		<code>DragLocation.NONE</code>
	 */
	private DragLocation locateDragLocation(final Point p) {
		for (final DragLocation location : this.dragLocations) {
			// getBounds() is used only for its width and height, because the handle rectangles are
			// built relative to this panel's own origin.
			final Rectangle bounds = location.getHandleBounds(getBounds());
			if (bounds.contains(p)) {
				return location;
			}
		}
		
		return DragLocation.NONE;
	}
}
