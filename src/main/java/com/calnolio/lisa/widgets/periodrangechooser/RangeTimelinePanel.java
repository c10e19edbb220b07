/*
 * Paints a horizontal month timeline for a period range chooser and lets the user move or resize
 * the selected range with the mouse. paintComponent rebuilds the shared monthOffsets, startIndex
 * and endIndex from the chooser's current timeline and highlighted range. The inner mouse handler
 * reads those same fields to hit-test the handles and map x positions to months, so hit-testing
 * always reflects the last paint. Mouse moves set hover flags, a press turns them into a drag,
 * drags write new selected month ranges into the chooser's state-change model, and a release may
 * push that state to the chooser and close its popup. Named ranges from the chooser model are
 * validated and drawn as labelled cells in a bottom row.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.time.PeriodFactory;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Arrays;

@SuppressWarnings("serial")
class RangeTimelinePanel extends BorderedComponent {

	/**
	 * Timeline indices of the selection's left and right edges, set during paint. endIndex is
	 * exclusive: it points at the offset just after the last selected month. Both are reset to -1
	 * before each paint scan.
	 */
	private int startIndex = -1, endIndex = -1;
	/**
	 * Returned by getPreferredSize, which overwrites and hands out this same instance on every
	 * call.
	 */
	private Dimension preferredSizeCache;
	private MonthRange timeline;
	/**
	 * Unscaled pixel heights; they are passed through the UI scale context wherever they are used.
	 */
	private int timelineHeight = 4;
	private int rangeRowHeight = 17;
    /**
     * Unscaled height of the bottom label row. paintComponent switches it between 0 and 17
     * depending on whether the model has ranges, and the hit tests use it to exclude that row.
     */
    private int labelRowHeight = 17;
    private final int lineThickness = 1;
	private PeriodRangeChooser chooser;
	private Color[] colors;
	/**
	 * Left x coordinate of each timeline month plus one trailing entry for the right edge, so
	 * month i spans monthOffsets[i] to monthOffsets[i + 1]. Null until the first paint.
	 */
	private int[] monthOffsets;
	/**
	 * Hover flags set by the mouse handler. Paint reads them for highlight colors, and the handler
	 * reads them to decide what a press drags.
	 */
	private boolean leftHandleHover = false;
	private boolean rightHandleHover = false;
	private boolean highlightHover = false;
	private Color dragPositionHighlightColor = LookAndFeel.COLOR_FOREGROUND_BERRY;
	private Color dragPositionColor = LookAndFeel.COLOR_FOREGROUND_BLUE;
	private Color highlightSelectionColor = LookAndFeel.COLOR_BACKGROUND_BERRY;
	private Color selectionColor = LookAndFeel.COLOR_BACKGROUND_BLUE_SELECTION;
	private Color selectionIndicatorColor = LookAndFeel.COLOR_BACKGROUND_BLUE;
	/**
	 * Pixel tolerance around each handle for the hover and cursor tests; rescaled when the UI
	 * scale changes.
	 */
	private int handleTolerance = 3;
	/**
	 * True from a press on a handle or on the selection until the release.
	 */
	private boolean dragging;
	/**
	 * Label outside this panel whose text is set to the selected period during each paint.
	 */
	private TextLabelPanel periodLabel;

	/**
	 * The same handler object receives both press/release and motion events, so its press state
	 * carries into the following drag events. By default the month colors cycle red, green and
	 * blue, one color per block of twelve timeline months.
	 */
	public RangeTimelinePanel(PeriodRangeChooser chooser, TextLabelPanel periodLabel) {
		super(true, true, true, true);
		this.chooser = chooser;
		this.periodLabel = periodLabel;
		TimelineMouseHandler mouseHandler = new TimelineMouseHandler();
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		setColors(new Color[]{
				LookAndFeel.COLOR_FOREGROUND_RED,
				LookAndFeel.COLOR_FOREGROUND_GREEN,
				LookAndFeel.COLOR_FOREGROUND_BLUE});
		setLayout(null);
		preferredSizeCache = new Dimension();
		setFont(LookAndFeel.FONT_STANDARD);
	}

	/**
	 * Returns the preferred size, and getMaximumSize does the same, so layouts keep this panel at
	 * exactly that size.
	 */
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getPreferredSize() {
		// Base height is one range row, the timeline strip and the scaled 5 pixel border offset at
		// top and bottom. With the unscaled defaults at scale 1 that is 17 + 4 + 10 = 31.
		int height = uiScaleContext.scaleValue(rangeRowHeight) + uiScaleContext.scaleValue(timelineHeight) + uiScaleContext.scaleValue(5) * 2; // 5 is the BorderedComponent offset
		// The empty branch leaves the height unchanged when there are no ranges; otherwise a
		// second row is reserved for the range labels.
		if (chooser.getPeriodRangeChooserModel().getRanges() == null
				|| chooser.getPeriodRangeChooserModel().getRanges().length == 0) {
		} else {
			height += uiScaleContext.scaleValue(rangeRowHeight);
		}
		// Fallback width while no state-change model is set. Otherwise the width is the month
		// count times the chooser's pixels per month, e.g. 24 months at 20 pixels gives 480.
		int width = uiScaleContext.scaleValue(50);
		if (chooser.getStateChangeWrapperModel() != null) {
			width = chooser.getYearMonthRange().getMonthCount() * chooser.getPixelsPerMonth();
		}

		// Include the border insets
		Insets borderInsets = getBorderInsets();
		// Border insets are added on top of the content size. The same cached Dimension is mutated
		// and returned, so a caller holding an earlier result sees it change.
		preferredSizeCache.height = height + borderInsets.top + borderInsets.bottom;
		preferredSizeCache.width = width + borderInsets.left + borderInsets.right;

		return preferredSizeCache;
	}

	@Override
	public Insets getBorderInsets() {
		// Uniform inset of 5 scaled pixels on every side, matching the offset counted into
		// getPreferredSize.
		int scaleValue = uiScaleContext.scaleValue(5);
		return new Insets(scaleValue, scaleValue, scaleValue, scaleValue);
	}
	
	@Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        super.uiScaleContextChanged(uiScaleContext);

        // Stores the tolerance already scaled for the new context.
        handleTolerance = uiScaleContext.scaleValue(3);
    }

	@Override
	protected void paintComponent(Graphics g) {
		// The label row collapses to zero height when there are no ranges, which moves the
		// timeline strip to the bottom edge. The mouse handler's hit tests read the same field.
		if (chooser.getPeriodRangeChooserModel().getRanges() == null
				|| chooser.getPeriodRangeChooserModel().getRanges().length == 0) {
			labelRowHeight = 0;
		} else {
			labelRowHeight = 17;
		}
		// Layout runs from the bottom up: the label row sits at the bottom, the timeline strip
		// above it, and the year labels and selection band fill the space above that.
		int ss = getHeight();
		int ssWidth = getWidth();

		int thickness = uiScaleContext.scaleValue(lineThickness);
		int scaledTimeLineHeight = uiScaleContext.scaleValue(timelineHeight);
		// labelRowHeight holds the unscaled value and is scaled here.
		int scaledRangeRowHeight = uiScaleContext.scaleValue(labelRowHeight);

		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, ssWidth, ss);

		g.setColor(LookAndFeel.COLOR_FOREGROUND_DARK_GREY);
		// Top and bottom edge lines of the timeline strip.
		g.fillRect(0, ss - (scaledTimeLineHeight + scaledRangeRowHeight), ssWidth, thickness); // top
		g.fillRect(0, ss - (scaledRangeRowHeight + thickness), ssWidth, thickness); // bottom

		timeline = chooser.getYearMonthRange();
		MonthRange highlightedRange = chooser.getIntersectedMonthRange();
		// Rebuilt on every paint, so the mouse handler's hit tests use the geometry of the most
		// recent paint.
		monthOffsets = new int[timeline.getMonthCount() + 1];
		startIndex = -1;
		endIndex = -1;

		int pos;
		int nextPos = 0;
		int width;
		// Offsets are truncated from a fractional per-month width, so rounding spreads across the
		// months and the last offset lands on the panel width. For 100 pixels and 3 months the
		// offsets are 0, 33, 66 and 100, and the widths are 33, 33 and 34.
		double widthPerMonth = (double)ssWidth / (double)timeline.getMonthCount();
		for (int i = 0; i < timeline.getMonthCount() + 1; i++) {
			pos = nextPos;
			nextPos = (int)(widthPerMonth * (i + 1));
			width = nextPos - pos;
			monthOffsets[i] = pos;

			if (i == timeline.getMonthCount()) { // the last entry only marks the right edge
				break;
			}

			Month current = timeline.getMonthAt(i);

			// startIndex and endIndex stay -1 unless the highlighted range's first and last months
			// lie in the timeline. The handle drawing below indexes monthOffsets with them, so
			// painting requires those months to be in the timeline.
			if (current.equals(highlightedRange.getFirstMonth())) {
				startIndex = i;
			}

			if (current.equals(highlightedRange.getLastMonth())) {
				// Exclusive end: the right handle sits at the start offset of the month after the
				// last highlighted one.
				endIndex = i + 1;
			}

			// Only months inside the max month range are filled. Months in the selected period use
			// the selection indicator color; the others use the color cycled per block of twelve
			// months.
			if (chooser.getStateChangeWrapperModel().getMaxMonthRange().contains(current)) {
				if (chooser.getSelectedPeriod().contains(current)) {
					g.setColor(selectionIndicatorColor);
					// The fill is inset by the line thickness at the left, top and bottom so the
					// separators and edge lines stay visible.
					g.fillRect(pos + thickness, ss - (scaledTimeLineHeight + scaledRangeRowHeight) + thickness,
							width, scaledTimeLineHeight - 2 * thickness);
				} else {
					g.setColor(colorForMonth(i));
					g.fillRect(pos + thickness, ss - (scaledTimeLineHeight + scaledRangeRowHeight) + thickness,
							width, scaledTimeLineHeight - 2 * thickness);
				}
			}

			// Separators are drawn at every month only when the chooser asks for them; otherwise
			// they appear only at January, marking year boundaries.
			if (chooser.isDrawTimeLineMonthSeparators() || current.getMonthOfYear() == 1) {
				g.setColor(LookAndFeel.COLOR_FOREGROUND_DARK_GREY);
				g.fillRect(pos, ss - (scaledTimeLineHeight + scaledRangeRowHeight),
						thickness, scaledTimeLineHeight);
			}
		}

		// Handles are vertical lines from the top down to the label row, drawn in the highlight
		// color while hovered.
		g.setColor(dragPositionColor);
		if (leftHandleHover) {
			g.setColor(dragPositionHighlightColor);
		}
		g.fillRect(monthOffsets[startIndex], 0, thickness, ss - scaledRangeRowHeight - thickness);

		g.setColor(dragPositionColor);
		if (rightHandleHover) {
			g.setColor(dragPositionHighlightColor);
		}
		g.fillRect(monthOffsets[endIndex], 0, thickness, ss - scaledRangeRowHeight - thickness);

		g.setColor(selectionColor);
		if (highlightHover) {
			g.setColor(highlightSelectionColor);
		}
		// The selection band fills the gap between the two handles, above the timeline strip.
		g.fillRect(monthOffsets[startIndex] + thickness, 0, monthOffsets[endIndex] - monthOffsets[startIndex] - thickness, ss - scaledTimeLineHeight - scaledRangeRowHeight);

		// When the selected month range converts to a single period, the label shows that period's
		// own text; otherwise it shows the whole period's text.
		Period tmpPeriod = chooser.getStateChangeWrapperModel().getPeriodicity().convertPeriod(chooser.getStateChangeWrapperModel().getSelectedMonthRange());
		if (tmpPeriod.isSinglePeriod()) {
			periodLabel.setText(tmpPeriod.getFirstPeriod().toString());
		} else {
			periodLabel.setText(tmpPeriod.toString());
		}

		// draw year labels into month panels
		for (int i = 0; i < monthOffsets.length - 1; i++) {
			int monthPos = monthOffsets[i];
			// Year labels are drawn only where a January starts. Each is centered horizontally
			// over twelve month widths and vertically within the area above the timeline strip, so
			// a year that begins before the timeline's first month gets no label.
			if (timeline.getPeriodAt(i).getFirstDay().getMonthOfYear() == 1) {
				String tYearLabel = "" + timeline.getPeriodAt(i).getFirstDay().getYear();
				int h = (int)g.getFontMetrics().getLineMetrics(tYearLabel, g).getHeight();
				int yearLabelY = ((getHeight() - (scaledTimeLineHeight + scaledRangeRowHeight)) - h) / 2 + h - g.getFontMetrics().getDescent();

				int yearX = monthPos + ((int)(widthPerMonth * 12) - (int)g.getFontMetrics().getStringBounds(tYearLabel, g).getWidth()) / 2;

				g.setColor(LookAndFeel.COLOR_FOREGROUND_DARK_GREY);
				LNSwingUtilities.drawString((Graphics2D) g, tYearLabel, yearX, yearLabelY, getUIScaleContext());
			}
		}

		// Ranges are drawn after the timeline so they can reuse the monthOffsets just computed,
		// and the borders come last so they sit on top.
		drawRanges(g);
		
		paintBorders(g);
	}

	/**
	 * Validates the ranges before drawing anything: any pairwise intersection, or a range outside
	 * the max month range, throws IllegalArgumentException from inside paint. Each range's cell
	 * spans from its first month's offset to the offset after its last month, so every range month
	 * must be in the timeline. Cells alternate between two background colors by array position,
	 * get dark separator lines at both ends, and show the range name centered.
	 */
	private void drawRanges(Graphics g) {

		int ss = getHeight();
		Range[] ranges = chooser.getPeriodRangeChooserModel().getRanges();
		if (ranges == null || ranges.length == 0) {
			return;
		}

		// check ranges
		for (int i = 0; i < ranges.length; i++) {
			MonthRange m1 = ranges[i].getMonthRange();

			// Each pair is compared once, with j starting after i; three ranges need three checks.
			for (int j = i + 1; j < ranges.length; j++) {
				MonthRange m2 = ranges[j].getMonthRange();

				if (m1.intersects(m2)) {
					throw new IllegalArgumentException("Intersecting month ranges not allowed! (" + m1 + " intersects " + m2 + ")");
				}

			}

			if (!chooser.getStateChangeWrapperModel().getMaxMonthRange().contains(m1)) {
				throw new IllegalArgumentException("Range is not contained in max month range! (" + m1 + " not contained in " + chooser.getStateChangeWrapperModel().getMaxMonthRange() + ")");
			}
		}

		// draw ranges
		for (int i = 0; i < ranges.length; i++) {
			Range r = ranges[i];
			String text = ranges[i].getName();

			MonthRange mr = r.getMonthRange();
			Month firstMonth = mr.getFirstMonth();
			Month lastMonth = mr.getLastMonth();

			int firstIndex = timeline.indexOf(firstMonth);
			int lastIndex = timeline.indexOf(lastMonth) + 1;

			int x1 = monthOffsets[firstIndex];
			int x2 = monthOffsets[lastIndex];
			int width = x2 - x1;

			if (i % 2 == 0) {
				g.setColor(LookAndFeel.PERIOD_RANGE_CHOOSER_LINE_PANEL_BACKGROUND_COLOR);
			} else {
				g.setColor(LookAndFeel.COLOR_BACKGROUND_GREEN);
			}
			// The fill is inset one pixel from the left separator and stops one pixel above the
			// bottom edge.
			g.fillRect(x1 + 1, ss - uiScaleContext.scaleValue(labelRowHeight), width - 1, uiScaleContext.scaleValue(labelRowHeight) - 1);

			g.setColor(LookAndFeel.COLOR_BORDER_DARK_GREY);
			g.fillRect(x1, ss - uiScaleContext.scaleValue(labelRowHeight), uiScaleContext.scaleValue(lineThickness), ss);
			g.fillRect(x2, ss - uiScaleContext.scaleValue(labelRowHeight), uiScaleContext.scaleValue(lineThickness), ss);

			int h = (int)g.getFontMetrics().getLineMetrics(text, g).getHeight();
			// This baseline centers the text vertically in the label row: the row top, plus half
			// the free space, plus the line height, minus the descent.
			int y = ss - uiScaleContext.scaleValue(labelRowHeight) + (uiScaleContext.scaleValue(labelRowHeight) - h) / 2 + h - g.getFontMetrics().getDescent();

			int textX = x1 + (width - (int)g.getFontMetrics().getStringBounds(text, g).getWidth()) / 2;

			g.setColor(LookAndFeel.COLOR_FOREGROUND_DARK_GREY);
			LNSwingUtilities.drawString((Graphics2D) g, text, textX, y, getUIScaleContext());
		}
	}

	/**
	 * Picks one color per block of twelve timeline positions, counted from the first timeline
	 * month rather than from January, cycling through the colors array. With three colors, index
	 * 25 gives 25 / 12 = 2 and 2 % 3 = 2, so the third color. An empty colors array makes the
	 * modulo throw ArithmeticException.
	 */
	private Color colorForMonth(int i) {
		int ySteps = 12;
		int cCount = colors.length;

		int cIndex = (i / ySteps) % cCount;

		return colors[cIndex];
	}

	/**
	 * Color setters take effect on the next paint; none of them repaints by itself.
	 */
	public void setDragPositionColor(Color dragPositionColor) {
		this.dragPositionColor = dragPositionColor;
	}

	public void setSelectionIndicatorColor(Color selectionIndicatorColor) {
		this.selectionIndicatorColor = selectionIndicatorColor;
	}

	public void setSelectionColor(Color selectionColor) {
		this.selectionColor = selectionColor;
	}

	public void setHighlightSelectionColor(Color selectionColor) {
		this.highlightSelectionColor = selectionColor;
	}

	public void setDragPositionHighlightColor(Color dragPositionColor) {
		this.dragPositionHighlightColor = dragPositionColor;
	}

	/**
	 * Takes an unscaled height, which the preferred size and paint then scale. Nothing here
	 * triggers a revalidation or repaint.
	 */
	public void setTimelineHeight(int height) {
		this.timelineHeight = height;
	}

	/**
	 * Turns mouse events into selection changes. Swing sends drag events instead of move events
	 * while a button is held, so the hover flags stay as they were at the press for the whole
	 * drag. Those flags decide whether a drag moves the left handle, the right handle or the whole
	 * selection.
	 */
	private class TimelineMouseHandler extends LNMouseAdapter {

		/**
		 * Period and month index under the press, plus the selection as it was then. A
		 * whole-selection drag measures its shift from these values on every drag event rather
		 * than step by step.
		 */
		private int pressPeriodIndex = -1;
		int pressMonthIndex = -1;
		private Period dragStartPeriod;
		private MonthRange dragStartRange;

		@Override
		protected void handleMousePressed(MouseEvent me) {
			// Any hover flag starts a drag; only a drag of the whole selection needs the starting
			// position recorded.
			if (leftHandleHover) {
				dragging = true;
			}
			if (rightHandleHover) {
				dragging = true;
			}

			if (highlightHover) {
				dragging = true;
				dragStartPeriod = chooser.getSelectedPeriod();
				dragStartRange = chooser.getStateChangeWrapperModel().getSelectedMonthRange();
				int x = me.getX();
				pressMonthIndex = monthIndexAt(x, false);
				pressPeriodIndex = periodIndexAt(x, false);
			}
		}

		/**
		 * Maps x to the index of its month's period within the chooser's max period, using the
		 * current periodicity. Returns -1 for the trailing right-edge position.
		 */
		private int periodIndexAt(int x, boolean flag) {
			int monthIndex = monthIndexAt(x, flag);
			Month m = monthAtX(x, flag);
			int pIndex = -1;
			Period maxPeriod = chooser.getMaxPeriod();
			if (monthIndex == timeline.getMonthCount()) {
				return -1;
			}
			Month cM = timeline.getMonthAt(monthIndex);
			Period mP = chooser.getStateChangeWrapperModel().getPeriodicity().convertPeriod(cM);
			pIndex = maxPeriod.indexOf(mP);
			return pIndex;
		}

		@Override
		protected void handleMouseReleased(MouseEvent me) {
			// When the popup is not pinned, finishing a drag pushes the edited state to the
			// chooser and closes the popup. A pinned popup stays open and nothing is pushed here.
			if (chooser.getPopup().isPinned() == false && isDragging()) {
				chooser.pushStateToModel();
				chooser.getPopup().setVisible(false);
			}

			if (dragging) {
				dragging = false;
				repaint();
			}
		}

		@Override
		protected void handleMouseMoved(MouseEvent me) {
			int x = me.getX();
			int y = me.getY();

			// Updates the cursor first, then the hover flags. Both read the offsets from the last
			// paint and do nothing before the first one.
			updateCursor(x, y);
			updateHoverState(x, y);
		}

		@Override
		protected void handleMouseDragged(MouseEvent me) {
			if (dragging) {
				// The non-default cursor doubles as the check that handle editing is enabled,
				// since updateCursor sets the resize cursor only when the chooser's config flag is
				// set.
				if (leftHandleHover && getCursor() != Cursor.getDefaultCursor()) {
					Month month = monthAtX(me.getX(), true);

					if (month != null) {
						MonthRange stateRange = chooser.getStateChangeWrapperModel().getSelectedMonthRange();
						// The new start is clamped to the current last month, then snapped to the
						// first month of its period. The end is re-snapped to the end of its
						// period, and a range whose end would come before its start is dropped.
						if (month.compareTo(stateRange.getLastMonth()) > 0) {
							month = stateRange.getLastMonth();
						}

						month = snapToStartMonth(month);

						Month oldSecondMonth = stateRange.getLastMonth();
						Month newSecond = snapToEndMonth(oldSecondMonth);

						if (newSecond.before(month)) { // Second before first -> invalid range
							return;
						}
						applyRange(PeriodFactory.createMonthRange(month, newSecond));
					}
				}
				
				if (rightHandleHover && getCursor() != Cursor.getDefaultCursor()) {
					// Mirrors the left handle: the current start is re-snapped, and the dragged
					// month is snapped to the end of its period. A result that ends before the
					// start is dropped.
					Month month = monthAtX(me.getX(), true);
					if (month != null) {
						Month oldFirstMonth = chooser.getStateChangeWrapperModel().getSelectedMonthRange().getFirstMonth();
						Month newFirstMonth = snapToStartMonth(oldFirstMonth);
						Month newLastMonth = snapToEndMonth(month);
						if (newLastMonth != null && newLastMonth.before(newFirstMonth)) { // Second before first -> invalid range
							return;
						}
						applyRange(PeriodFactory.createMonthRange(newFirstMonth, newLastMonth));
					}
				}
				if (highlightHover && pressMonthIndex != -1) {
					// a correct monthIndex is needed to enable dragging outside the paintBox
					if (monthIndexAt(me.getX(), true) != -1) {

						// A drag over the trailing right-edge position gives -1 and is ignored.
						int pIndex = periodIndexAt(me.getX(), true);
						if (pIndex == -1) {
							return;
						}
						// Number of periods to shift, relative to the press; e.g. pressing in the
						// third period and dragging to the fifth gives d = 2.
						int d = pIndex - pressPeriodIndex;

						Period maxPeriod = chooser.getMaxPeriod();
						Period oldFirstPeriod = dragStartPeriod;
						Period newFirstPeriod = null;
						MonthRange newRange = null;
						// Dragging back to the press period restores the range from the press.
						if (d == 0) {
							newRange = dragStartRange;
						}
						// Each step shifts both ends by one period and clips the result to the max
						// month range. A step that would pass the first or last period of the max
						// period leaves the range unchanged, so the selection stops at the edges.
						for (int i = 0; i < Math.abs(d); i++) {
							int oldPerIndex = maxPeriod.indexOf(oldFirstPeriod.getFirstPeriod());
							int oldEndPerIndex = maxPeriod.indexOf(oldFirstPeriod.getLastPeriod());
							// move start and end of selection by one period (d times)
							if (d < 0) {
								if (oldPerIndex > 0) {
									newFirstPeriod = maxPeriod.getPeriodAt(oldPerIndex - 1);
									Period newEndPeriod = maxPeriod.getPeriodAt(oldEndPerIndex - 1);
									newRange = PeriodFactory.createMonthRange(newFirstPeriod.getFirstMonth(), newEndPeriod.getLastMonth()).getInterSection(chooser.getStateChangeWrapperModel().getMaxMonthRange());
									// Re-converting the clipped range keeps the next step's period
									// indices in line with the range actually produced.
									oldFirstPeriod = oldFirstPeriod.getFirstPeriod().getPeriodicity().convertPeriod(newRange);
								}
							} else {
								if (oldEndPerIndex < maxPeriod.indexOf(maxPeriod.getLastPeriod())) {
									newFirstPeriod = maxPeriod.getPeriodAt(oldPerIndex + 1);
									Period newEndPeriod = maxPeriod.getPeriodAt(oldEndPerIndex + 1);
									newRange = PeriodFactory.createMonthRange(newFirstPeriod.getFirstMonth(), newEndPeriod.getLastMonth()).getInterSection(chooser.getStateChangeWrapperModel().getMaxMonthRange());
									oldFirstPeriod = oldFirstPeriod.getFirstPeriod().getPeriodicity().convertPeriod(newRange);
								}
							}
						}
						if (newRange != null) {
							applyRange(newRange);
						}
					}
				}
			}
		}

		/**
		 * Replaces the whole chooser state, keeping the max range and periodicity and swapping in
		 * the new selected range.
		 */
		private void applyRange(MonthRange range) {
			PeriodRangeChooserModel model = chooser.getStateChangeWrapperModel();
			model.setPeriodRangeChooserState(new PeriodRangeChooserModelState(
					model.getMaxMonthRange(), range, model.getPeriodicity()));
		}

		/**
		 * Converting a one-month range to a period and back expands it to all the months of that
		 * period. The first month of that span, clipped to the max month range, is the snap
		 * target; the result is null when the span lies outside that range.
		 */
		private Month snapToStartMonth(Month monthAtX) {
			if (monthAtX == null) {
				return null;
			}
			MonthRange tRange = PeriodFactory.createMonthRange(monthAtX, monthAtX); // back and forth conversion needed to snap to month boundary for certain periodicities 
			tRange = ((Period)chooser.getStateChangeWrapperModel().getPeriodicity().convertPeriod(tRange).getFirstPeriod()).toMonthRange();
			MonthRange tIntersection = chooser.getStateChangeWrapperModel().getMaxMonthRange().getInterSection(tRange);
			if (tIntersection == null) {
				return null;
			}

			return tIntersection.getFirstMonth();
		}

		/**
		 * Same expansion as snapToStartMonth, but returns the last month of the clipped span.
		 */
		private Month snapToEndMonth(Month monthAtX) {
			if (monthAtX == null) {
				return null;
			}
			MonthRange tRange = PeriodFactory.createMonthRange(monthAtX, monthAtX); // back and forth conversion needed to snap to month boundary for certain periodicities 
			tRange = ((Period)chooser.getStateChangeWrapperModel().getPeriodicity().convertPeriod(tRange).getFirstPeriod()).toMonthRange();
			MonthRange tIntersection = chooser.getStateChangeWrapperModel().getMaxMonthRange().getInterSection(tRange);
			if (tIntersection == null) {
				return null;
			}

			return tIntersection.getLastMonth();
		}

		// returns the monthIndex for a given x-coordinate
		// if snap is true return the first or last monthIndex if x-Value is out of Bounds
		// return -1 if no Index is found
		private int monthIndexAt(int x, boolean snap) {
			// Linear scan over the offsets. The right bound is inclusive, so an x on a boundary
			// belongs to the earlier month. An x just past the right edge maps to the trailing
			// index, which equals the month count and which callers treat as no month.
			int monthIndex = -1;
			double widthPerMonth = (double)RangeTimelinePanel.this.getWidth() / timeline.getMonthCount();
			for (int i = 0; i < monthOffsets.length; ++i) {
				int pos = monthOffsets[i];
				int pos2 = pos + ((int)(widthPerMonth * (i + 1)) - (int)(widthPerMonth * i));

				if (x >= pos && x <= pos2) {
					monthIndex = i;
					break;
				}
			}
			// snap to first or last Month if monthIndex is out of bounds
			int maxFirstIndex = timeline.indexOf(chooser.getStateChangeWrapperModel().getMaxMonthRange().getFirstMonth());
			int maxLastIndex = timeline.indexOf(chooser.getStateChangeWrapperModel().getMaxMonthRange().getLastMonth());
			// When snapping, an x left of the max range's first month or right of its last month's
			// offset is clamped to that month. For example, a drag far left of the panel selects
			// the first month of the max range.
			if (snap && monthIndex == -1) {
				if (x < monthOffsets[maxFirstIndex]) {
					return maxFirstIndex;
				} else if (x > monthOffsets[maxLastIndex]) {
					return maxLastIndex;
				}
			}
			return monthIndex;
		}

		/**
		 * Maps x to a timeline month, or to null for the trailing right-edge index or for a month
		 * outside the max month range.
		 */
		private Month monthAtX(int x, boolean snap) {
			int monthIndex = monthIndexAt(x, snap);
			if (monthIndex != -1) {
				if (monthIndex == timeline.getMonthCount()) { // last --> no right border available
					return null;
				}

				Month m = timeline.getMonthAt(monthIndex);
				MonthRange tIntersection = PeriodFactory.createMonthRange(m, m).getInterSection(chooser.getStateChangeWrapperModel().getMaxMonthRange());
				if (tIntersection == null) {
					return null;
				}

				return tIntersection.getFirstMonth();
			}
			return null;
		}

		private void updateCursor(int x, int y) {
			if (monthOffsets == null) {
				return;
			}
			int widthMonth1 = monthOffsets[startIndex];
			int widthMonth2 = monthOffsets[endIndex];

			// When the handles are under 10 pixels apart, the tolerance zones extend only outward,
			// so the gap between them is not claimed by the resize cursor; otherwise each handle
			// has a zone on both sides. The resize cursor appears only above the label row and
			// only while the chooser's config flag is set.
			if (widthMonth2 - widthMonth1 < 10) { // handles are close together
				if (chooser.isConfigFlagSet() && ((x >= widthMonth1 - uiScaleContext.scaleValue(handleTolerance) && x <= widthMonth1) || (x >= widthMonth2 && x <= widthMonth2 + uiScaleContext.scaleValue(handleTolerance))) && y < getHeight() - uiScaleContext.scaleValue(labelRowHeight)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				} else {
					setCursor(Cursor.getDefaultCursor());
				}
			} else {
				if (chooser.isConfigFlagSet() && ((x >= widthMonth1 - uiScaleContext.scaleValue(handleTolerance) && x <= widthMonth1 + uiScaleContext.scaleValue(handleTolerance)) || (x >= widthMonth2 - uiScaleContext.scaleValue(handleTolerance) && x <= widthMonth2 + uiScaleContext.scaleValue(handleTolerance))) && y < getHeight() - uiScaleContext.scaleValue(labelRowHeight)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				} else {
					setCursor(Cursor.getDefaultCursor());
				}
			}
		}

		private void updateHoverState(int x, int y) {
			if (monthOffsets == null) {
				return;
			}

			int widthMonth1 = monthOffsets[startIndex];
			int widthMonth2 = monthOffsets[endIndex];

			// Entering a handle zone sets that handle's flag from the config flag and repaints on
			// every move. Leaving repaints only if the flag changed.
			if (x >= widthMonth1 - uiScaleContext.scaleValue(handleTolerance) && x <= widthMonth1 + uiScaleContext.scaleValue(handleTolerance)
					&& y < getHeight() - uiScaleContext.scaleValue(labelRowHeight)) {
				leftHandleHover = chooser.isConfigFlagSet();
				repaint();
			} else {
				boolean oldLeftHover = leftHandleHover;
				leftHandleHover = false;
				if (leftHandleHover != oldLeftHover) {
					repaint();
				}
			}
			if (x >= widthMonth2 - uiScaleContext.scaleValue(handleTolerance) && x <= widthMonth2 + uiScaleContext.scaleValue(handleTolerance)
					&& y < getHeight() - uiScaleContext.scaleValue(labelRowHeight)) {
				rightHandleHover = chooser.isConfigFlagSet();
				repaint();
			} else {
				boolean oldRightHover = rightHandleHover;
				rightHandleHover = false;
				if (rightHandleHover != oldRightHover) {
					repaint();
				}
			}
			// The selection interior excludes the handle zones, except when the handles are under
			// 10 pixels apart; then the whole gap counts, so a narrow selection can still be
			// grabbed. E.g. offsets 40 and 46 make x 41 to 45 the interior.
			int d = uiScaleContext.scaleValue(handleTolerance);
			if (widthMonth2 - widthMonth1 < 10) {
				d = 0;
			}
			if (x > widthMonth1 + d && x < widthMonth2 - d
					&& y < getHeight() - uiScaleContext.scaleValue(labelRowHeight)) {
				highlightHover = true;
				repaint();
			} else {
				boolean oldHighlightHover = highlightHover;
				highlightHover = false;
				if (highlightHover != oldHighlightHover) {
					repaint();
				}
			}
		}
	}

	/**
	 * Read by the release handler to decide whether to push the state and hide the popup.
	 */
	public boolean isDragging() {
		return dragging;
	}

	/**
	 * Stores a copy, so later changes to the caller's array do not affect painting. A null
	 * argument throws when its length is read.
	 */
	public void setColors(Color[] colors) {
		this.colors = Arrays.copyOf(colors, colors.length);
	}

}
