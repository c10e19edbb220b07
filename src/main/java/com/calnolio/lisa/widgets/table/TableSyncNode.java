package com.calnolio.lisa.widgets.table;

import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * {@code TableSyncNode} is a node in a possibly circular list of synchronized
 * tables. Each node holds a table and its scroll origin.
 * 
 */
final class TableSyncNode {
	int rowOffset;
	int colOffset;
	int rowCount;
	int colCount;

	private final LNTable table;
	private final Point origin;
	private TableSyncNode next;

	private boolean bodyCached = false;
	private boolean fillCached = false;
	private boolean columnHeaderCached = false;
	private boolean rowHeaderCached = false;

	private Rectangle bodyBounds;
	private Rectangle fillRect;
	private Rectangle columnHeaderBounds;
	private Rectangle rowHeaderBounds;

	private Rectangle bodyRect;
	private Rectangle columnHeaderRect;
	private Rectangle rowHeaderRect;

	TableSyncNode(LNTable table) {
		this.table = table;
		origin = new Point(0, 0);
	}

	LNTable getTable() {
		return table;
	}

	void fitColumnWidth(int column, int width) {
		if (next != null)
			if (next.table.getFormatModel().getColumnWidth(column, UIScalingManagerService.getDefaultUIScaleContext()) != width)
				next.table.getModelHandler().resizeColumn(column, width);
	}

	void syncColumnWidth(int column, int width, int scaleContext) {
		if (next != null) {
			int nextWidth = next.table.getFormatModel().getColumnWidth(column, UIScalingManagerService.getDefaultUIScaleContext());
			if (nextWidth != width)
				next.table.getModelHandler().resizeColumn(column, width);
		}
	}

	void fitAllColumns() {
		LNTableModelHandler handler = table.getModelHandler();
		int leadingColumnCount = handler.getRowLabelColumnCount();
		// Column indexes start below zero so that the row label columns are sized along with the
		// data columns.
		for (int column = -leadingColumnCount; column < handler.getColumnCount(); column++) {
			int width = -1;
			// Walk the chain starting here until it ends (null) or loops back to this node, so
			// each table is measured once even in a circular list.
			TableSyncNode node = this;
			// Keep the widest measurement over all tables; for example, measured widths 40, 55 and
			// 30 give 55 for every table.
			do {
				int nodeWidth = measureColumnWidth(column, node);
				if (nodeWidth > width) {
					width = nodeWidth;
				}
				node = node.next;
			} while (node != null && node != this);
			// Only this table is resized here; the other nodes keep their own widths.
			handler.resizeColumn(column, width);
		}
		fillEmptyCells(handler, leadingColumnCount);
	}

	/**
	 * Collects the spans of all empty cells and hands them to the table.
	 */
	private void fillEmptyCells(LNTableModelHandler handler, int leadingColumnCount) {
		Set<LNTable.CellSpan> emptyCells = new HashSet<LNTable.CellSpan>();
		collectEmptyCells(handler, leadingColumnCount, emptyCells);
		table.adjustSpannedColumns(emptyCells);
	}

	/**
	 * @param emptyCells
	 *            receives a span for every empty cell
	 */
	private void collectEmptyCells(LNTableModelHandler handler,
			int leadingColumnCount, Set<LNTable.CellSpan> emptyCells) {
		// One Dimension is reused for every cell; only its int width is copied into each CellSpan,
		// so later reuse does not change spans already added.
		Dimension spanning = new Dimension(1, 1);
		for (int column = -leadingColumnCount; column < handler.getColumnCount(); column++) {
			for (int row = -handler.getColumnLabelRowCount(); row < handler.getRowCount(); row++) {
				if (handler.getCell(row, column) == null) {
					handler.getSpanning(row, column, spanning);
					emptyCells.add(new LNTable.CellSpan(row, column, spanning.width));
				}
			}
		}
	}

	private int measureColumnWidth(int column, TableSyncNode node) {
		final int MARGIN = 5;
		// Starts from a margin of 5, and each row's preferred width is folded into the running
		// result.
		int result = MARGIN;
		LNTableModelHandler handler = node.table.getModelHandler();
		for (int row = 0; row < handler.getRowCount(); row++) {
			result = node.table.computeCellPreferredWidth(column, result, row);
		}
		return result;
	}

	TableSyncNode getNext() {
		return next;
	}

	void setNext(TableSyncNode next) {
		this.next = next;
	}

	/**
	 * Call this after sizes change so that getLayoutRect computes its bounds again.
	 */
	final void resetCache() {
		bodyCached = false;
		fillCached = false;
		columnHeaderCached = false;
		rowHeaderCached = false;
	}

	final Point getOrigin() {
		return origin;
	}

	final void setOriginX(int originX, boolean isAdjusting) {
		// An unchanged value returns early, so the hover cell is kept and nothing repaints.
		if (originX == origin.x) {
			return;
		}

		table.clearHoverCell();
		origin.x = originX;
		if (isAdjusting) {
			table.repaint();
		}
	}

	final void setOriginY(int originY, boolean isAdjusting) {
		if (originY == origin.y) {
			return;
		}

		table.clearHoverCell();
		origin.y = originY;
		if (isAdjusting) {
			table.repaint();
		}
	}

	final int getColumnStart(int column) {
		// An index equal to the count gives the end of the last entry, so a span that reaches the
		// end has a defined end point.
		if (column == table.getModelHandler().getRowCount()) {
			return table.getModelHandler().getCumulatedRowHeight(column - 1);
		} else {
			// The cumulated value minus the entry's own size is its start; with sizes 20 and 30,
			// entry 1 starts at 50 - 30 = 20 and index 2 gives 50.
			return table.getModelHandler().getCumulatedRowHeight(column)
					- table.getModelHandler().getRowHeight(column);
		}
	}

	final int getRowStart(int row) {
		if (row == table.getModelHandler().getColumnCount()) {
			return table.getModelHandler().getCumulatedColumnWidth(row - 1);
		} else {
			return table.getModelHandler().getCumulatedColumnWidth(row)
					- table.getModelHandler().getColumnWidth(row);
		}
	}

	/** the height spanned by the given number of rows from the given row */
	final int getColumnExtent(int row, int columnSpanning) {
		// A zero span returns 0 without looking anything up.
		if (columnSpanning == 0) {
			return 0;
		}

		int start = getColumnStart(row);
		return getColumnStart(row + columnSpanning) - start;
	}

	final int[] getColumnWidths(int startRow, int columnSpanning) {
		int[] widths = new int[columnSpanning];
		if (columnSpanning == 0) {
			return widths;
		}

		for (int k = 0; k < widths.length; k++) {
			widths[k] = getColumnExtent(k + startRow, 1);
		}

		return widths;
	}

	final int[] getRowHeights(int startColumn, int rowSpanning) {
		int[] heights = new int[rowSpanning];
		if (rowSpanning == 0)
			return heights;

		for (int k = 0; k < heights.length; k++) {
			heights[k] = getRowExtent(k + startColumn, 1);
		}

		return heights;
	}

	/** the width spanned by the given number of columns from the given column */
	final int getRowExtent(int column, int rowSpanning) {
		if (rowSpanning == 0) {
			return 0;
		}

		int start = getRowStart(column);
		return getRowStart(column + rowSpanning) - start;
	}

	/*
	 * Geometry in the terms of rows and columns. getColumnStart/getColumnExtent above take row
	 * indices and give heights, getRowStart/getRowExtent take column indices and give widths; the
	 * following methods name the same values after what they measure.
	 */

	/** The x position of the given column, unscrolled; the column count gives the end of the last column. */
	final int getColumnPosition(int column) {
		return getRowStart(column);
	}

	/** The y position of the given row, unscrolled; the row count gives the end of the last row. */
	final int getRowPosition(int row) {
		return getColumnStart(row);
	}

	/** Same as {@link #getColumnPosition(int)}. */
	final int getColumnX(int column) {
		return getColumnPosition(column);
	}

	/** Same as {@link #getRowPosition(int)}. */
	final int getRowY(int row) {
		return getRowPosition(row);
	}

	/** The width of {@code count} columns from the given column. */
	final int getColumnsWidth(int column, int count) {
		return getRowExtent(column, count);
	}

	/** The height of {@code count} rows from the given row. */
	final int getRowsHeight(int row, int count) {
		return getColumnExtent(row, count);
	}

	/** The scroll offset: the origin, which holds the negated scroll values. */
	final Point getScrollOffset() {
		return getOrigin();
	}

	/**
	 * The bounds are cached until resetCache is called. The returned rectangle is one shared
	 * instance per region that is reset on each call, so callers must copy it if they keep it.
	 */
	final Rectangle getLayoutRect(int region, int units, int leadingUnits) {
		Rectangle rect = null;
		switch (region) {
		case TablePainter.AREA_TOP_LEFT:
			if (!fillCached) {
				fillRect = new Rectangle(0, 0, units, leadingUnits);
				fillCached = true;
			}
			rect = fillRect;
			break;
		case TablePainter.AREA_TOP_RIGHT:
			if (!columnHeaderCached) {
				int x = 0;
				int width = getRowExtent(0, table.getModelHandler().getColumnCount());
				int height = getColumnExtent(-table.getModelHandler().getColumnLabelRowCount(),
						           	         table.getModelHandler().getColumnLabelRowCount());

				columnHeaderRect = new Rectangle();
				columnHeaderBounds = new Rectangle(units, x, width, height);
				columnHeaderCached = true;
			}
			columnHeaderRect.setBounds(columnHeaderBounds);
			// The column header moves only horizontally with the origin.
			columnHeaderRect.translate(origin.x, 0);
			rect = columnHeaderRect;
			break;
		case TablePainter.AREA_BOTTOM_LEFT:
			if (!rowHeaderCached) {
				int x = 0;
				int width = getRowExtent(-table.getModelHandler().getRowLabelColumnCount(),
						 table.getModelHandler().getRowLabelColumnCount());
				int height = getColumnExtent(0, table.getModelHandler().getRowCount());

				rowHeaderRect = new Rectangle();
				rowHeaderBounds = new Rectangle(x, leadingUnits, width, height);
				rowHeaderCached = true;
			}
			rowHeaderRect.setBounds(rowHeaderBounds);
			// The row header moves only vertically with the origin.
			rowHeaderRect.translate(0, origin.y);
			rect = rowHeaderRect;
			break;
		case TablePainter.AREA_BOTTOM_RIGHT:
			if (!bodyCached) {
				int width = getRowExtent(0, table.getModelHandler().getColumnCount());
				int height = getColumnExtent(0, table.getModelHandler().getRowCount());
				bodyRect = new Rectangle();
				bodyBounds = new Rectangle(units, leadingUnits, width, height);
				bodyCached = true;
			}
			bodyRect.setBounds(bodyBounds);
			// The origin holds the negated scroll value, so a scroll value of 30 shifts the body
			// by -30.
			bodyRect.translate(origin.x, origin.y);
			rect = bodyRect;
			break;
		default:
			rect = null;
		}
		return rect;
	}

	void handleAdjustment(AdjustmentEvent e) {
		if (e.getAdjustable().getOrientation() == Adjustable.HORIZONTAL) {
			// Only a changed value is applied and passed on to the next node, which stops the
			// passing from going round a circular chain forever.
			if (origin.x != -e.getValue()) {
				setOriginX(-e.getValue(), true);
				if (next != null) {
					next.handleAdjustment(e);
				}
			}
		} else {
			// Vertical scrolling is applied to this node only and is not passed on.
			setOriginY(-e.getValue(), true);
		}
	}
}
