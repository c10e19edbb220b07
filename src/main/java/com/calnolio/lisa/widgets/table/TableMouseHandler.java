package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;
import com.calnolio.lisa.widgets.scroll.LNScrollBarDelegateMouseEvent;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import ln.base_util.SystemUtil;

/**
 * The mouse listener for a table.
 */
class TableMouseHandler extends LNMouseAdapter {
	// Statics
	private static final Cursor fillCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	private static final Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	private static final Cursor columnResizeCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
	private static final Cursor rowResizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

	// Instance
	private final LNTable table;
	private final ColumnResizeAction resizeAction;
	private boolean overColumnBorder;
	private int resizingColumn;
	private boolean columnResizing;
	private int columnPressX;
	private int columnWidth;
	private int columnHitMode;
	private boolean overRowBorder;
	private int resizingRow;
	private boolean rowResizing;
	private int rowPressY;
	private int rowHeight;
	private int rowHitMode;
	private boolean rangeHandleHover;
	private CornerHandle rangeHandle;
	private boolean rangeHandleDragging;
	private LNTableCell rangeAnchor;
	private HighLight rangeHandleHighLight;
	private boolean cellHandleHover;
	private HighlightRecord cellHandle;
	private boolean cellHandleDragging;
	private HighLight cellHandleHighLight;
	private LNTableCell anchorCell;
	private LNTableCellRange[] savedRanges;
	private FourWayScroller autoScroller;
	private SelectionDragHandler selectionDragger = null;
	private boolean replayingPress = false;

	/**
	 * Constructs a new table mouse listener for a specific table.
	 * @param table the table
	 * @param resizeAction the column resize action to use
	 */
	TableMouseHandler(final LNTable table, final ColumnResizeAction resizeAction) {
		super();
		this.table =table;
		this.resizeAction = resizeAction;
	}

	private void startAutoScroll() {
		if (autoScroller == null) {
			autoScroller =new FourWayScroller(table);
			autoScroller.start();
		}
	}

	@Override
	protected void handleMousePressed(final MouseEvent event) {
		// A press on an unfocused table only requests focus and replays the same event once on a
		// later event-loop turn, so the handling below runs once the focus change has taken effect;
		// when the table is editing, this step is skipped so a click never pulls focus away from the
		// editor.
		if (table.isFocusable() && !table.isEditing() && !table.hasFocus() && !replayingPress) {
			table.requestFocusDirectly();

			LNSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					replayingPress = true;
					try {
						handleMousePressed(event);
					} finally {
						replayingPress = false;
					}
				}
			});

			return;
		}

		// We only handle the left mouse button
		if (event.getButton() != MouseEvent.BUTTON1) return;

		// We don't process popup triggers (reaction happens in mouse release)
		if (event.isPopupTrigger()) return;
		
		// see if the mouse has been pressed over the highlight edge
		if (rangeHandleHover) {
			updateRangeHandle(event);
		} 
		else if (cellHandleHover) {
			updateCellHandle(event);
		} 
		else if (overColumnBorder) {
			handleColumnResize(event);
		} 
		else if (overRowBorder) {
			handleRowResize(event);
		} 
		else if (event.isShiftDown()) {
			handleSelectionExtend(event);
		}
		else  if (event.isControlDown()){
			handleToggleSelection(event);
		}
		else if (event.isMetaDown() && SystemUtil.isMac_OS_X()) {
			handleToggleSelection(event);
		}
		else {
			handleLeftClick(event);
		}
	}

	@Override
	protected void handleMouseReleased(final MouseEvent event) {
		// Every drag mode ends here: the selection dragger and auto-scroller are stopped, and the
		// auto-scroller is dropped so the next drag creates a new one.
		if (selectionDragger != null) {
			selectionDragger.stop();
			selectionDragger =null;
		}
		if (autoScroller != null) {
			autoScroller.setDirection(0);
			autoScroller.stop();
			autoScroller=null;
		}

		// pre-process from custom mouse handler?
		if (table.getCustomMouseHandler() != null) {
			if (table.getCustomMouseHandler().processMouseReleased(event)) return;
		}

		// Popup triggers are processed on mouse release
		if (event.isPopupTrigger()) {
			handlePopupSelection(event);
		}

		if (rangeHandleDragging) {
			setRangeHandleDragging(false);
			setRangeHandleHover(false);
			table.repaint();
		}
		if (cellHandleDragging) {
			setCellHandleDragging(false);
			setCellHandleHover(false);
			table.repaint();
		}
		if (columnResizing) {
			columnResizing = false;
		}
		if (rowResizing) {
			rowResizing = false;
		}
		table.updateCursor();

		// The backup taken by a toggle-click is valid only for the current press.
		savedRanges = null;
	}

	@Override
	protected void handleMouseDragged(final MouseEvent event) {
		// pre-process from custom mouse handler?
		if (table.getCustomMouseHandler() != null) {
			if (table.getCustomMouseHandler().processMouseDragged(event)) return;
		}
		// The flags set on press decide which single drag mode runs; without any of them the drag
		// extends the selection.
		if (rangeHandleDragging) {
			handleRangeHandleDrag(event);
			return;
		}
		if (cellHandleDragging) {
			handleCellHandleDrag(event);
			return;
		}
		if (columnResizing) {
			handleColumnResizeDrag(event);
			return;
		}
		if (rowResizing) {
			handleRowResizeDrag(event);
			return;
		}
		handleSelectionDrag(event);
	}

	@Override
	protected void handleMouseEntered(final MouseEvent event) {
		// Each entered call here is paired with the decreasing call in handleMouseExited.
		table.setScrollOwner(true);
		if (table.getCustomMouseHandler() != null) {
			table.getCustomMouseHandler().handleMouseEntered(event);
		}
	}

	@Override
	protected void handleMouseExited(final MouseEvent event) {
		if (table.getCustomMouseHandler() != null) {
			table.getCustomMouseHandler().handleMouseExited(event);
		}
		table.clearHoverCell();
		table.updateCursor();
		table.setScrollOwner(false);
	}

	@Override
	protected void handleMouseMoved(final MouseEvent event) {
		if (table.getCustomMouseHandler() != null) {
			table.getCustomMouseHandler().handleMouseMoved(event);
		}

		int x = event.getX();
		int y = event.getY();
		
		// All hover state is cleared first and then set for at most one kind of target, checked in
		// the same order as the press dispatch in handleMousePressed.
		table.updateHoverCell(x, y);
		setRangeHandleHover(false);
		setCellHandleHover(false);
		overColumnBorder = false;
		overRowBorder = false;
		rangeHandleHighLight = null;
		cellHandleHighLight = null;
		
		if (isOverRangeHandle(x, y)) {
			CornerHandle cornerHandle = findRangeHandleAt(event.getPoint());
			if (cornerHandle != null) {
				rangeHandleHighLight = cornerHandle.highlight;
			}
			table.setCursor(fillCursor);
			setRangeHandleHover(true);
		} 
		else if (isOverSelectionBounds(x, y)) {
			HighlightRecord hilRec = findSelectionAt(event.getPoint());
			if (hilRec != null) {
				cellHandleHighLight = hilRec.highlight;
			}
			table.setCursor(moveCursor);
			setCellHandleHover(true);
		} 
		else if (isOverColumnBorder(x, y)) {
			table.setCursor(columnResizeCursor);
			overColumnBorder = true;
		} 
		else if (isOverRowBorder(x, y)) {
			table.setCursor(rowResizeCursor);
			overRowBorder = true;
		}
		else {
			table.updateCursor();
		}
	}

	/**
	 * Returns the currently saved ranges before the mouse was pressed.
	 * These ranges are not (!) the new set of selected ranges.
	 * @return the saved highlights or <code>null</code> if no saved ranges exist
	 */
	LNTableCellRange[] getSavedRanges() {
		return savedRanges;
	}

	/**
	 * Returns the currently active highlight.
	 * @return the active highlight
	 */
	HighLight getActiveHighLight() {
		if (rangeHandleDragging) {
			return rangeHandle.highlight;
		}
		if (rangeHandleHover) {
			return rangeHandleHighLight;
		}
		if (cellHandleHover) {
			return cellHandleHighLight;
		}
		if (cellHandleDragging) {
			return cellHandle.highlight;
		}
		return null;
	}

	/**
	 * Sets where a column border can be hit for resizing (0: nowhere, 1: only in the header).
	 * @param columnHitMode the mode to set
	 */
	void setColumnHitMode(int columnHitMode) {
		this.columnHitMode = columnHitMode;
	}

	/**
	 * Sets where a row border can be hit for resizing (0: nowhere, 1: only in the row label area).
	 * @param rowHitMode the mode to set
	 */
	void setRowHitMode(int rowHitMode) {
		this.rowHitMode = rowHitMode;
	}

	/**
	 * Starts dragging the edge handle if the user pressed on it.
	 * @param event the mouse event to read data from
	 */
	private void updateCellHandle(MouseEvent event) {
		// Dragging starts only if a handle is really under the press point; otherwise the press
		// does nothing.
		cellHandle = findSelectionAt(event.getPoint());
		
		if (cellHandle == null) {
			setCellHandleDragging(false);
		} 
		else {
			setCellHandleDragging(true);
		}
		
		if (!cellHandleDragging) {
			return;
		}
		
		// An open editor is aborted, not committed, before the selection is moved.
		if (cellHandleDragging && table.isEditing()) {
			// abort the cell editing
			table.abortCellEditing();
		}
		
		LNTableCell xyToCell = table.XYToCell(event.getX(), event.getY());
		int pressedRow = xyToCell.getRow();
		int pressedColumn = xyToCell.getColumn();
		
		anchorCell = null;
		// -9999 is the value XYToCell gives for a row or column outside the table; no anchor is
		// set then.
		if (pressedRow == LNTableCell.NO_ROW_OR_COLUMN || pressedColumn == LNTableCell.NO_ROW_OR_COLUMN) {
			return;
		}
		
		LNTableCellRange selectionRange = cellHandle.cellRange;
		int mouseX = event.getX();
		int mouseY = event.getY();
		
		// Edge index 0..3 means top, bottom, left, right. The anchor is the cell on that edge in
		// line with the pointer; if none is in line, anchorCell stays null and dragging does
		// nothing.
		switch (cellHandle.index) {
		case 0:
			// top edge rectangle: find compatible anchor point
			for (int col = selectionRange.getFirstPosition().getColumn(); col <= selectionRange.getLastPosition().getColumn(); col++) {
				LNTableCell cell =new LNTableCell((selectionRange.getFirstPosition().getRow()),col);
				Rectangle cellBounds =new Rectangle(table.getCellPainter().getCellBounds(cell.getRow(), cell.getColumn()));
				if (mouseX >= cellBounds.x && mouseX <= (cellBounds.x + cellBounds.width)) {
					anchorCell =cell;
					return;
				}
			}
			return;
		case 1:
			// bottom edge rectangle
			for (int col = selectionRange.getFirstPosition().getColumn(); col <= selectionRange.getLastPosition().getColumn(); col++) {
				LNTableCell cell =new LNTableCell((selectionRange.getLastPosition().getRow()), col);
				Rectangle cellBounds =new Rectangle(table.getCellPainter().getCellBounds(cell.getRow(), cell.getColumn()));
				if (mouseX >= cellBounds.x && mouseX <= (cellBounds.x + cellBounds.width)) {
					anchorCell =cell;
					return;
				}
			}
			return;
		case 2:
			// left edge rectangle
			for (int row = selectionRange.getFirstPosition().getRow(); row <= selectionRange.getLastPosition().getRow(); row++) {
				LNTableCell cell =new LNTableCell(row, (selectionRange.getFirstPosition().getColumn()));
				Rectangle cellBounds =new Rectangle(table.getCellPainter().getCellBounds(cell.getRow(), cell.getColumn()));
				if (mouseY >= cellBounds.y && mouseY <= (cellBounds.y + cellBounds.height)) {
					anchorCell =cell;
					return;
				}
			}
			return;
		case 3:
			// right edge rectangle
			for (int row = selectionRange.getFirstPosition().getRow(); row <= selectionRange.getLastPosition().getRow(); row++) {
				LNTableCell cell =new LNTableCell(row, (selectionRange.getLastPosition().getColumn()));
				Rectangle cellBounds =new Rectangle(table.getCellPainter().getCellBounds(cell.getRow(), cell.getColumn()));
				if (mouseY >= cellBounds.y && mouseY <= (cellBounds.y + cellBounds.height)) {
					anchorCell =cell;
					return;
				}
			}
			return;
		default:
			throw new IllegalStateException("snh");
		}
	}

	/**
	 * Starts dragging the corner handle if the user pressed on it.
	 * @param event the mouse event to read data from
	 */
	private void updateRangeHandle(MouseEvent event) {
		rangeHandle = findRangeHandleAt(event.getPoint());
		if (rangeHandle == null) {
			setRangeHandleDragging(false);
		} 
		else {
			setRangeHandleDragging(true);
		}
		if (!rangeHandleDragging) {
			return;
		}
		if (table.isEditing()) {
			// abort the cell editing
			table.abortCellEditing();
		}

		LNTableCell cornerAFirst = rangeHandle.highlight.getRange().getFirstPosition();
		LNTableCell cornerALast = rangeHandle.highlight.getRange().getLastPosition();

		// use the corner opposite to the pressed handle as anchor
		if (rangeHandle.corner == CornerHandle.BOTTOM_RIGHT) {
			rangeAnchor = new LNTableCell(cornerAFirst.getRow(), cornerAFirst.getColumn());
		} 
		else if (rangeHandle.corner == CornerHandle.BOTTOM_LEFT) {
			rangeAnchor = new LNTableCell(cornerAFirst.getRow(), cornerALast.getColumn());
		} 
		else if (rangeHandle.corner == CornerHandle.TOP_LEFT) {
			rangeAnchor = new LNTableCell(cornerALast.getRow(), cornerALast.getColumn());
		} 
		else if (rangeHandle.corner == CornerHandle.TOP_RIGHT) {
			rangeAnchor = new LNTableCell(cornerALast.getRow(), cornerAFirst.getColumn());
		} 
		else {
			throw new IllegalStateException("snh");
		}
	}

	/**
	 * Handles an event that possibly refers to the adjustment of a column width on click.
	 * @param event the mouse event to read data from
	 */
	private void handleColumnResize(final MouseEvent event) {
		// findColumnBorder may map the border to a different column through the format model; the
		// width is taken from that column.
		resizingColumn = findColumnBorder(event.getX());
		if (resizingColumn == LNTableCell.NO_ROW_OR_COLUMN) {
			columnResizing = false;
		} 
		else {
			columnResizing = true;
			columnPressX = event.getX();
			columnWidth = table.getModelHandler().getColumnWidth(resizingColumn);
		}

		if (!columnResizing) {
			return;
		}

		if (!table.isEditing()) {
			return;
		}

		//either abort or commit the cell editor
		switch (resizeAction) {
		case COMMIT:
			table.commitCellEditing();
			break;
		case NOTHING:
			break;
		default:
			table.abortCellEditing();
		}
	}

	/**
	 * Handles an event that possibly refers to the adjustment of a row height on click.
	 * @param event the mouse event to read data from
	 */
	private void handleRowResize(final MouseEvent event) {
		resizingRow = findRowBorder(event.getY());
		if (resizingRow == LNTableCell.NO_ROW_OR_COLUMN) {
			rowResizing = false;
		} 
		else {
			rowResizing = true;
			rowPressY = event.getY();
			rowHeight = table.getModelHandler().getRowHeight(resizingRow);
		}

		if (!rowResizing) {
			return;
		}

		if (!table.isEditing()) {
			return;
		}

		// Row resizing always aborts an open editor, whatever resizeAction says.
		table.abortCellEditing();
	}
	private void handleSelectionExtend(MouseEvent event) {
		// We do SHIFT-modifier interaction (a selection)
		LNTableCell cell = table.XYToCell(event.getX(), event.getY());
		LNTableCell virtualCell = table.XYToVirtualCell(event.getX(), event.getY());
		// Policy 1 allows no range extension.
		if (table.getSelectionModel().getSelectionPolicy() == LNTableSelectionModel.SELECT_SINGLE) {
			return;
		}
		// Clicks outside normal cells, row labels and header rows are ignored.
		if (!isNormalCell(cell)) {
			if (!isRowHeaderCell(cell)) {
				if (!isHeaderRow(cell)) {
					return;
				}
			}
		}

		LNTableCell focusedCell = table.getSelectionModel().getSelection().getFocusedCell();
		// With no focused cell, a traversable clicked cell becomes a new single-cell selection.
		if (focusedCell == null && table.isTraversable(cell)) {
			LNTableSelection selection = new LNTableSelection(cell);
			table.getSelectionModel().setSelection(selection, true, false);
			return;
		}

		// there exists a focus cell: extend the selection up to the virtual cell
		LNTableSelection selection;
		if (focusedCell == null) {
			selection = LNTableSelection.EMPTY;
		} 
		else {
			LNTableCell traverseCell = table.getSelectionModel().getSelection().getVirtualKeyboardTraverseCell();
			// The range runs from the focused cell to the virtual cell, so the focus stays where
			// it was and the range grows toward the pointer.
			selection = new LNTableSelection(new LNTableCellRange(focusedCell, virtualCell), focusedCell, traverseCell, virtualCell);
		}
		table.getSelectionModel().setSelection(selection, true, false);
	}
	private void handleToggleSelection(MouseEvent event) {
		// We do CONTROL-modifier interaction (a toggle-selection)
		if (table.getSelectionModel().getSelectionPolicy() == LNTableSelectionModel.SELECT_MULTIRANGE) {

			LNTableCell cell =table.XYToCell(event.getX(), event.getY());// new changed cell
			LNTableSelection oldSelection = table.getSelectionModel().getSelection();

			// backup the current selection:
			savedRanges =new LNTableCellRange[oldSelection.getRangeCount()];
			for (int i = 0; i < savedRanges.length; i++) {
				savedRanges[i] = oldSelection.getRangeAt(i);
			}

			if (table.getSelectionModel().getSelection().contains(cell)) {
				// cell was already selected, remove from selection:
				LNTableCellRange[] ranges =new LNTableCellRange[oldSelection.getRangeCount()];
				for (int i = 0; i < ranges.length; i++) {
					ranges[i] = oldSelection.getRangeAt(i);
				}
				LNTableCellRange[] newRanges = DefaultLNTableSelectionModel.removeSelection(ranges, cell);
				LNTableSelection newSelection;
				// The toggled cell becomes the focus and traverse cell, even when it was removed.
				newSelection = new LNTableSelection(newRanges, cell, cell, cell);
				table.getSelectionModel().setSelection(newSelection, true, false);
			} 
			else {
				// add selection
				LNTableCellRange[] ranges =new LNTableCellRange[oldSelection.getRangeCount()];
				for (int i = 0; i < ranges.length; i++) {
					ranges[i] = oldSelection.getRangeAt(i);
				}
				LNTableCellRange[] newRanges = DefaultLNTableSelectionModel.addSelection(ranges, cell);

				LNTableSelection newSelection;
				// prepare traverseCell and focusCell
				newSelection = new LNTableSelection(newRanges, cell, cell, cell);
				table.getSelectionModel().setSelection(newSelection, true, false);
			}
		}
	}
	private void handleLeftClick(MouseEvent event) {
		// does the custom mouse handler take care of the click?
		if (table.getCustomMouseHandler() != null) {
			if (table.getCustomMouseHandler().handleLeftMouseButtonNormally(event)) {
				// dont extend selection/dont move focus/dont send user events
				event.consume();
				return;
			}
		}

		// We do a normal click (a selection)
		LNTableCell cell = table.XYToCell(event.getX(), event.getY());
		LNTableCell focusedCell = table.getSelectionModel().getSelection().getFocusedCell();

		int pressedRow = cell.getRow();
		int pressedColumn = cell.getColumn();

		// A press in the cell already being edited goes to the deepest child component instead of
		// changing the selection.
		if (focusedCell != null && focusedCell.equals(cell) && table.isEditing()) {
			// click in focused cell and editing: we must forward the mouse event into the editor!
			if (event instanceof LNScrollBarDelegateMouseEvent) {
				Component comp = LNSwingUtilities.getDeepestComponentAt(table, event.getX(), event.getY(),
						((LNScrollBarDelegateMouseEvent) event).getIgnoredDelegations());
				if (comp != null) {
					comp.dispatchEvent(LNScrollBarDelegateMouseEvent.createWithSource(event, comp, table));
					LNScrollBarDelegateMouseEvent.createWithSource(event, comp, table);
				}
			}
			return;
		}

		// user interaction event for a click
		boolean clickInCell = pressedRow != LNTableCell.NO_ROW_OR_COLUMN && pressedColumn != LNTableCell.NO_ROW_OR_COLUMN;
		if (clickInCell) {
			LNTableUserInteractionEvent e = new LNTableUserInteractionEvent(this, LNTableUserInteractionEvent.PRE_SELECT_CLICK, new LNTableContext(
					table.isUsable(), table.getSelectionModel().getSelection(), new LNTableCell(pressedRow, pressedColumn)));

			// complex data cell editors do not inform the control model here
			LNCellEditor cellEditor = table.getCellEditor(pressedRow, pressedColumn);
			if (!ComplexDataCellEditor.isComplexDataCellEditor(cellEditor, table.isUsable())) {
				table.getControlModel().userInteracted(e);
				if (e.isConsumed()) {
					return;
				}
			}

			// double-click user message?
			if (event.getClickCount() == 2) {
				e = new LNTableUserInteractionEvent(this, LNTableUserInteractionEvent.PRE_SELECT_DOUBLECLICK, new LNTableContext(table.isUsable(), table
						.getSelectionModel().getSelection(), new LNTableCell(pressedRow, pressedColumn)));
				table.getControlModel().userInteracted(e);
				if (e.isConsumed()) {
					return; // don't extend selection/dont move focus/dont send user
				}
			}
		}

		LNTableSelection newSelection = null;
		//start selection or cell editing
		boolean startSelection = isValidCell(cell) && table.isTraversable(pressedRow, pressedColumn);
		if (startSelection) {
			//finish an open editor
			if (table.isEditing()) {
				table.commitCellEditing();
			}
			newSelection = new LNTableSelection(cell);
			table.getSelectionModel().setSelection(newSelection, true, false);
		}

		if (clickInCell) {
			LNTableUserInteractionEvent event1 = new LNTableUserInteractionEvent(this, LNTableUserInteractionEvent.POST_SELECT_CLICK, new LNTableContext(
					table.isUsable(), table.getSelectionModel().getSelection(), new LNTableCell(pressedRow, pressedColumn)));
			table.getControlModel().userInteracted(event1);
			if (event1.isConsumed()) {
				return;
			}
			if (event.getClickCount() == 2) {
				// was double click:
				event1 = new LNTableUserInteractionEvent(this, LNTableUserInteractionEvent.POST_SELECT_DOUBLECLICK, new LNTableContext(
						table.isUsable(), table.getSelectionModel().getSelection(), new LNTableCell(pressedRow, pressedColumn)));
				table.getControlModel().userInteracted(event1);
				if (event1.isConsumed()) {
					return;
				}
			}
		}

		// make sure the new selection is still the current one
		if (!startSelection || !newSelection.equals(table.getSelectionModel().getSelection())) {
			return;
		}

		// decide what we must do: start a cell editor or not?
		if (focusedCell != null && focusedCell.equals(cell)) {
			// cell was focused and still is: start cell editing
			LNSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					table.startCellEditing(cell.getRow(), cell.getColumn());
				}
			});
			return;
		}

		// other cell (or no cell) is focused but a new cell is selected:
		final LNCellEditor tableEditor = table.getCellEditor(cell.getRow(), cell.getColumn());
		if (tableEditor != null) {
			Object item = table.getModel().getDataItem(cell.getRow(), cell.getColumn());
			if (tableEditor.isStartCellEditingOnCellSelecting(item)) {
				LNSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						table.startCellEditing(cell.getRow(), cell.getColumn());
					}
				});
			}
		}
	}

	/**
	 * Handles a drag event that possibly stems from a cell handle dragging.
	 * @param event the mouse event
	 */
	private void handleCellHandleDrag(final MouseEvent event) {
		// Without a handle or anchor from the press, the drag is ignored.
		if (cellHandle == null) return;
		if (anchorCell == null) return;

		int x = event.getX();
		int y = event.getY();

		LNTableCell xyToCell = table.XYToCell(x, y);
		int pressedRow = xyToCell.getRow();
		int pressedColumn = xyToCell.getColumn();

		startAutoScroll();
		// direction bits: 1 up, 2 down, 4 right, 8 left
		if (y < 0) {
			autoScroller.direction |= 1;
		} 
		else {
			autoScroller.direction &= 0xe;
		}
		if (table.isRowOutsideViewport(y)) {
			autoScroller.direction |= 2;
		} 
		else {
			autoScroller.direction &= 0xd;
		}
		if (table.isColumnOutsideViewport(x)) {
			autoScroller.direction |= 4;
		} 
		else {
			autoScroller.direction &= 0xb;
		}
		if (x < 0) {
			autoScroller.direction |= 8;
		} 
		else {
			autoScroller.direction &= 7;
		}

		// Outside the cell area the pointer is clamped to the outermost row or column, so dragging
		// past an edge still reaches the first label or last data cell while the auto-scroller
		// moves the view.
		if (table.isInRowLabelArea(x, y)) {
			// Row label columns are negative, so this is the first (leftmost) label column.
			pressedColumn = -table.getModel().getRowLabelColumnCount();
		}
		if (table.isRightOfCells(x, y)) {
			pressedColumn = table.getModel().getColumnCount() - 1;
		}

		if (table.isAboveCells(x, y)) {
			pressedRow = -table.getModel().getColumnLabelRowCount();
		} 
		if (table.isBelowCells(x, y)) {
			pressedRow = table.getModel().getRowCount() - 1;
		} 
		if (pressedRow == LNTableCell.NO_ROW_OR_COLUMN || pressedColumn == LNTableCell.NO_ROW_OR_COLUMN) {
			return;
		}

		// offset of the pointed cell to the anchor cell
		int offsetRow = pressedRow - anchorCell.getRow();
		int offsetColumn = pressedColumn - anchorCell.getColumn();

		// calculate the change
		LNTableCell firstCorner = cellHandle.cellRange.getFirstPosition();
		LNTableCell secondCorner = cellHandle.cellRange.getLastPosition();
		LNTableCell cornerA = new LNTableCell((firstCorner.move(offsetRow, offsetColumn)));
		LNTableCell cornerB = new LNTableCell((secondCorner.move(offsetRow, offsetColumn)));

		LNTableCellRange newRange =new LNTableCellRange(cornerA, cornerB);

		// make sure not to move beyond the bounds:
		while (newRange.getFirstPosition().getColumn() < -table.getModelHandler().getRowLabelColumnCount()) {
			newRange = newRange.getMove(0, 1);
		}
		while (newRange.getLastPosition().getColumn() >= table.getModelHandler().getColumnCount()) {
			newRange = newRange.getMove(0, -1);
		}
		while (newRange.getFirstPosition().getRow() < -table.getModelHandler().getColumnLabelRowCount()) {
			newRange = newRange.getMove(1, 0);
		}
		while (newRange.getLastPosition().getRow() >= table.getModelHandler().getRowCount()) {
			newRange = newRange.getMove(-1, 0);
		}

		// the new range must be valid and not be out of bounds
		if (!isValidCell((newRange.getFirstPosition())) || !isValidCell((newRange.getLastPosition())) 
				|| !(isCellInBounds((newRange.getFirstPosition())) && isCellInBounds((newRange.getLastPosition())))) {
			return;
		}

		// modify highlight to the new range
		table.getHighLightModel().changeHighLight(cellHandle.highlight, newRange);
	}
	private void handleRangeHandleDrag(final MouseEvent event) {
		if (rangeHandle == null) return;

		int x = event.getX();
		int y = event.getY();

		LNTableCell xyToCell = table.XYToCell(x, y);
		int pressedRow = xyToCell.getRow();
		int pressedColumn = xyToCell.getColumn();
		
		startAutoScroll();
		// direction bits: 1 up, 2 down, 4 right, 8 left
		if (y < 0) {
			autoScroller.direction |= 1;
		} 
		else {
			autoScroller.direction &= 0xe;
		}
		if (table.isRowOutsideViewport(y)) {
			autoScroller.direction |= 2;
		} 
		else {
			autoScroller.direction &= 0xd;
		}
		if (table.isColumnOutsideViewport(x)) {
			autoScroller.direction |= 4;
		} 
		else {
			autoScroller.direction &= 0xb;
		}
		if (x < 0) {
			autoScroller.direction |= 8;
		} 
		else {
			autoScroller.direction &= 7;
		}

		// Outside the cell area the pointer is clamped to the outermost row or column, the same
		// way as for edge-handle dragging.
		if (table.isInRowLabelArea(x, y)) {
			pressedColumn = -table.getModel().getRowLabelColumnCount();
		}
		if (table.isRightOfCells(x, y)) {
			pressedColumn = table.getModel().getColumnCount() - 1;
		}
		if (table.isAboveCells(x, y)) {
			pressedRow = -table.getModel().getColumnLabelRowCount();
		}
		if (table.isBelowCells(x, y)) {
			pressedRow = table.getModel().getRowCount() - 1;
		}
		if (pressedRow == LNTableCell.NO_ROW_OR_COLUMN || pressedColumn == LNTableCell.NO_ROW_OR_COLUMN) {
			return;
		}


		// bounds of the anchor cell:
		Rectangle cornerRectAnchor = new Rectangle(table.getCellPainter().getCellBounds(rangeAnchor.getRow(), rangeAnchor.getColumn()));

		// centre of the cell under the mouse:
		Rectangle cornerRectNewActive =new Rectangle(table.getCellPainter().getCellBounds(pressedRow, pressedColumn));
		Point actCornerCenter =new Point((cornerRectNewActive.x + cornerRectNewActive.width / 2), (cornerRectNewActive.y + cornerRectNewActive.height / 2));

		int correctedRow = pressedRow;
		int correctedColumn = pressedColumn;

		// the pointed cell is only included once the mouse passed its centre
		if (x >= cornerRectAnchor.x + cornerRectAnchor.width && x <= actCornerCenter.x) {
			correctedColumn--;
		}
		if (x <= cornerRectAnchor.x && x >= actCornerCenter.x) {
			correctedColumn++;
		}
		if (y <= cornerRectAnchor.y && y >= actCornerCenter.y) {
			correctedRow++;
		}
		if (y >= cornerRectAnchor.y + cornerRectAnchor.height && y <= actCornerCenter.y) {
			correctedRow--;
		}


		LNTableCell cornerA = new LNTableCell(correctedRow, correctedColumn);// corner A
		LNTableCellRange newRange =new LNTableCellRange(rangeAnchor, cornerA);

		// the new range must be valid and not be out of bounds
		if (!isValidCell(newRange.getFirstPosition()) || !isValidCell(newRange.getLastPosition())
				|| !isCellInBounds(newRange.getFirstPosition()) || !isCellInBounds(newRange.getLastPosition())) {
			return;
		}
		// The highlight is changed only when the range differs, so plain mouse motion within one
		// cell fires no highlight change.
		if (!newRange.equals(rangeHandle.highlight.getRange())) {
			// modify highlight to the new range
			table.getHighLightModel().changeHighLight(rangeHandle.highlight, newRange);
		}
	}

	/**
	 * Handles a drag event that possibly stems from a column boundary dragging.
	 * @param event the mouse event
	 */
	private void handleColumnResizeDrag(final MouseEvent event) {
		int x = event.getX();
		int y = event.getY();

		if (isOverColumnBorder(x, y)) {
			table.setCursor(columnResizeCursor);
		}
		int dragDiff = x - columnPressX;
		int bigDiff =(int)(columnWidth / table.getUIScaleContext().getScaleFactor() * 100.0) + (int)(dragDiff / table.getUIScaleContext().getScaleFactor() * 100.0);
		// The width is clamped to at least 5.
		if (bigDiff < 5) {
			bigDiff = 5; // minimum width
		}
		if (bigDiff != columnWidth) {
			table.getModelHandler().resizeColumn(resizingColumn, bigDiff);
		}
	}
	private void handleRowResizeDrag(final MouseEvent event) {
		int x = event.getX();
		int y = event.getY();

		if (isOverRowBorder(x, y)) {
			table.setCursor(rowResizeCursor);
		}

		int dragDiff = y - rowPressY;
		// The height follows the pointer pixel for pixel from the press point and is clamped to
		// 5..1400.
		int resultingHeight =rowHeight + dragDiff;
		
		if (resultingHeight < 5) {
			resultingHeight = 5; // minimum row height
		}
		if (resultingHeight > 1400) {
			resultingHeight = 1400; // maximum row height
		}
		if (resultingHeight != rowHeight) {
			table.getModelHandler().setRowHeight(resizingRow, resultingHeight);
		}
	}
	private void handleSelectionDrag(final MouseEvent event) {
		if (LNSwingUtilities.isRightMouseButton(event)) {
			return;
		}
		if (table.getSelectionModel().getSelectionPolicy() == LNTableSelectionModel.SELECT_SINGLE) {
			return;
		}
		
		// The dragger is created only if the drag starts on a traversable cell; after that it
		// follows the pointer anywhere until release.
		if (selectionDragger ==null) {
			int x = event.getX();
			int y = event.getY();
			LNTableCell xyToCell = table.XYToCell(x, y);
			if (!table.isTraversable(xyToCell)){
				return;
			}
			selectionDragger =new SelectionDragHandler(table, this);
		}
		selectionDragger.drag(event.getX(), event.getY());
	}

	/**
	 * Returns whether or not this is a cell the user can interact with.
	 * @param cell the cell in question
	 * @return <code>true</code> if the cell index is valid, else <code>false</code>
	 */
	private static boolean isValidCell(LNTableCell cell) {
		if (cell.getRow() == LNTableCell.NO_ROW_OR_COLUMN) {
			return false;
		}
		if (cell.getColumn() == LNTableCell.NO_ROW_OR_COLUMN) {
			return false;
		}
		return true;
	}

	/**
	 * Returns whether or not the row/col index is inside the table bounds.
	 * @param cell the cell in question
	 * @return <code>true</code> if the cell index is inside the bounds of the table
	 */
	private boolean isCellInBounds(LNTableCell cell) {
		if (cell.getRow() < -table.getModel().getColumnLabelRowCount()) {
			return false;
		}
		if (cell.getRow() >= table.getModel().getRowCount()) {
			return false;
		}
		if (cell.getColumn() < -table.getModel().getRowLabelColumnCount()) {
			return false;
		}
		if (cell.getColumn() >= table.getModel().getColumnCount()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns whether or not the pixel position is on the border of the selection.
	 * The pixel is on the edge, if the distance to the nearest edge handle is not
	 * more than 4 pixels from the pixel under consideration.
	 * @param x the x-coordinate
	 * @param y the y-coordinate
	 * @return <tt>true</tt> if this is the case, otherwise <tt>false</tt>.
	 */
	private boolean isOverSelectionBounds(final int x, final int y) {
		if (table == null) return false;
		if (table.getCellPainter() == null) return false;
		if (table.getCellPainter().getEdgeHandles() == null) return false;

		List<HighlightRecord> cellHandles = table.getCellPainter().getEdgeHandles();
		// The handles are searched from last to first, so a handle painted later wins. The area is
		// widened by 4 pixels on each side (and 1 extra in height) to make thin edges easy to hit.
		for (int i = cellHandles.size() - 1; i >= 0; i--) {
			HighlightRecord handle = cellHandles.get(i);
			Rectangle bounds = handle.bounds;
			if (bounds == null) continue;
			Rectangle scaledBounds = new Rectangle(bounds);
			scaledBounds.height += 9;
			scaledBounds.width += 8;
			scaledBounds.x -= 4;
			scaledBounds.y -= 4;
			if (scaledBounds.contains(x, y)) return true;
		}
		return false;
	}

	/**
	 * Returns the edge handle at the given point.
	 * <p/>
	 * The pixel is on the edge, if the distance to the nearest edge-handle is not
	 * more than 4 pixels from the pixel under consideration.
	 * @param point the point
	 */
	private HighlightRecord findSelectionAt(Point point) {
		if (table == null) return null;
		if (table.getCellPainter() == null) return null;
		if (table.getCellPainter().getEdgeHandles() == null) return null;

		List<HighlightRecord> highlights = table.getCellPainter().getEdgeHandles();
		for (int i = highlights.size() - 1; i >= 0; i--) {
			HighlightRecord handle = highlights.get(i);
			Rectangle bounds = handle.bounds;
			if (bounds == null) continue;
			Rectangle scaledBounds = new Rectangle(bounds);
			scaledBounds.height += 9;
			scaledBounds.width += 8;
			scaledBounds.x -= 4;
			scaledBounds.y -= 4;
			if (scaledBounds.contains(point.x, point.y)) return handle;
		}
		// no handle found
		return null;
	}

	/**
	 * Returns whether or not the pixel position is on a range handle.
	 * A range handle is a corner handle (that is, the handles where ranges can
	 * be resized).
	 * The pixel is on the hit position if the distance to the corner of the range is
	 * less than 4 pixels from the pixel under consideration.
	 * @param x the x-coordinate
	 * @param y the y-coordinate
	 * @return <tt>true</tt> if this is the case, otherwise <tt>false</tt>.
	 */
	private boolean isOverRangeHandle(final int x, final int y) {
		if (table == null) return false;
		if (table.getCellPainter() == null) return false;
		if (table.getCellPainter().getCornerHandles() == null) return false;

		for (CornerHandle handle : table.getCellPainter().getCornerHandles()) {
			Point pos = handle.position;
			// The hit area is the open square of 7x7 pixels around the corner point (strictly
			// within 4 pixels).
			if (pos != null && x > pos.x - 4 && x < pos.x + 4) {
				// right one?
				if (y > pos.y - 4 && y < pos.y + 4) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the range handle at the given point.
	 * A range handle is a corner handle (that is, the handles where ranges can
	 * be resized and not the handles for moving a selection).
	 * The pixel is on the handle if the distance to it is
	 * less than 4 pixels from the pixel under consideration.
	 * @param point the point
	 */
	private CornerHandle findRangeHandleAt(Point point) {
		if (table == null) return null;
		if (table.getCellPainter() == null) return null;
		if (table.getCellPainter().getCornerHandles() == null) return null;

		int x = point.x;
		int y = point.y;
		for (CornerHandle handle : table.getCellPainter().getCornerHandles()) {
			Point pos = handle.position;
			if (pos != null && x > pos.x - 4 && x < pos.x + 4) {
				// right one?
				if (y > pos.y - 4 && y < pos.y + 4) return handle;
			}
		}
		// no handle found
		return null;
	}

	/**
	 * Returns whether or not the pixel position is on the border of two columns.
	 * The pixel is on the edge, if the distance to the nearest edge is
	 * less than 4 pixels from the point under consideration.
	 * @param x the point x-position
	 * @param y the point y-position
	 * @return <tt>true</tt> if this is a pixel on the edge, <tt>false</tt> else
	 */
	private boolean isOverColumnBorder(final int x, final int y) {
		int rowHeaderHeight = table.getCellPainter().tableInfo.getRowsHeight(-table.getModelHandler().getColumnLabelRowCount(), table.getModelHandler()
				.getColumnLabelRowCount());
		// Mode 0 disables column border hits, and mode 1 accepts them only within the column label
		// rows. Any other value accepts them anywhere.
		if (columnHitMode == LNTable.COLUMN_WIDTH_RESIZING_BY_MOUSE_NONE) {
			return false;
		}
		if (columnHitMode == LNTable.COLUMN_WIDTH_RESIZING_BY_MOUSE_ONLY_IN_COLUMN_LABELS) {
			if (y >= 0 && y < rowHeaderHeight) {
				// we are in the header
			} else {
				return false;
			}
		}
		
		// go through the table columns
		for (int i = -table.getModelHandler().getRowLabelColumnCount(); i < table.getModelHandler().getColumnCount(); i++) {
			// right edge position of the column
			int bound = table.getCellPainter().tableInfo.getColumnX(i) + table.getModelHandler().getColumnWidth(i);
			// Data column positions are shifted by the scroll offset, but label columns are not,
			// because they do not scroll.
			if (i >= 0) {
				bound += table.getCellPainter().tableInfo.getScrollOffset().x;
			}
			if (x > bound - 4 && x < bound + 4) {
				// inside the row label area only the row label column borders can be hit
				if (x < table.getCellPainter().tableInfo.getColumnX(0) && i < 0) {
					return true;
				}
				return x >= table.getCellPainter().tableInfo.getColumnX(0);
			}
		}
		return false;
	}

	/**
	 * Returns whether or not the pixel position is on the border of two rows.
	 * The pixel is on the edge, if the distance to the nearest edge is
	 * less than 4 pixels from the point under consideration.
	 * @param x the point x-position
	 * @param y the point y-position
	 * @return <tt>true</tt> if this is a pixel on the edge, <tt>false</tt> else
	 */
	private boolean isOverRowBorder(final int x, final int y) {
		int columnHeaderWidth = table.getCellPainter().tableInfo.getColumnsWidth(-table.getModelHandler().getRowLabelColumnCount(), table.getModelHandler()
				.getRowLabelColumnCount());
		// Mode 0 disables row border hits, and mode 1 accepts them only within the row label
		// columns.
		if (rowHitMode == LNTable.ROW_HEIGHT_RESIZING_BY_MOUSE_NONE) {
			return false;
		}
		if (rowHitMode == LNTable.ROW_HEIGHT_RESIZING_BY_MOUSE_ONLY_IN_ROW_LABELS) {
			if (x >= 0 && x < columnHeaderWidth) {
				// we are in the row label area
			} else {
				return false;
			}
		}
		// go through the table rows
		for (int i = -table.getModelHandler().getColumnLabelRowCount(); i < table.getModelHandler().getRowCount(); i++) {
			// lower edge position of the row
			int bound = table.getCellPainter().tableInfo.getRowY(i) + table.getModelHandler().getRowHeight(i);
			if (i >= 0) {
				bound += table.getCellPainter().tableInfo.getScrollOffset().y;
			}
			if (y > bound - 4 && y < bound + 4) {
				// inside the column label area only the column label row borders can be hit
				if (y < table.getCellPainter().tableInfo.getRowY(0) && i < 0) {
					return true;
				}
				return y >= table.getCellPainter().tableInfo.getRowY(0);
			}
		}
		return false;
	}

	/**
	 * Returns the column border when starting a resize operation at this position or -9999.
	 * @param x the x-position
	 * @return the column border
	 */
	private int findColumnBorder(int x) {
		// go through the table columns
		for (int i = -table.getModelHandler().getRowLabelColumnCount(); i < table.getModelHandler().getColumnCount(); i++) {
			// right edge position of the column
			int bound = table.getCellPainter().tableInfo.getColumnX(i) + table.getModelHandler().getColumnWidth(i);
			if (i >= 0) {
				bound += table.getCellPainter().tableInfo.getScrollOffset().x;
			}
			if (x > bound - 4 && x < bound + 4) {
				return table.getFormatModel().getResizeColumnIndex(i);
			}
		}
		return LNTableCell.NO_ROW_OR_COLUMN;
	}

	/**
	 * Returns the row border when starting a resize operation at this position or -9999.
	 * @param y the y-position
	 * @return the row border
	 */
	private int findRowBorder(int y) {
		// go through the table rows
		for (int i = -table.getModelHandler().getColumnLabelRowCount(); i < table.getModelHandler().getRowCount(); i++) {
			// lower edge position of the row
			int bound = table.getCellPainter().tableInfo.getRowY(i) + table.getModelHandler().getRowHeight(i);
			if (i >= 0) {
				bound += table.getCellPainter().tableInfo.getScrollOffset().y;
			}
			if (y > bound - 4 && y < bound + 4) {
				return i;
			}
		}
		return LNTableCell.NO_ROW_OR_COLUMN;
	}

	/**
	 * Handles the popup selection logic.
	 * @param event the mouse event to get the position from
	 */
	private void handlePopupSelection(final MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		LNTableCell xyToCell = table.XYToCell(x, y);
		int pressedRow = xyToCell.getRow();
		int pressedColumn = xyToCell.getColumn();
		LNTableSelection selection;
		// A right-click on an unselected traversable cell selects only that cell. A right-click on
		// a selected cell keeps the selection and only moves the focus.
		if (table.isTraversable(pressedRow, pressedColumn)) {
			if (!table.getSelectionModel().getSelection().contains(xyToCell)) {
				selection = new LNTableSelection(xyToCell);
				table.getSelectionModel().setSelection(selection, true, false);
			} else { // was selected
				if (!xyToCell.equals(table.getSelectionModel().getSelection().getFocusedCell())) {
					// but it was not focused:
					selection = table.getSelectionModel().getSelection().createClone(xyToCell);
					table.getSelectionModel().setSelection(selection, true, false);
				}
			}
		}

		// The popup is not shown when a listener vetoed the selection change.
		if (!table.getSelectionModel().selectionWasVetoed()) {
			table.showPopupMenu(x, y);
		}
	}

	/**
	 * Sets whether or not the edge is on mouse hover.
	 * @param hover hover state to set
	 */
	private void setCellHandleHover(boolean hover) {
		// A repaint happens only when the state actually changes.
		if (cellHandleHover != hover) {
			cellHandleHover = hover;
			table.repaint();
		}
	}

	/**
	 * Sets whether or not the range edge is on mouse hover.
	 * @param hover hover state to set
	 */
	private void setRangeHandleHover(boolean hover) {
		if (rangeHandleHover != hover) {
			rangeHandleHover = hover;
			table.repaint();
		}
	}

	/**
	 * Sets whether or not the range handle is dragged.
	 * @param dragging dragged state to set
	 */
	private void setRangeHandleDragging(boolean dragging) {
		if (rangeHandleDragging != dragging) {
			rangeHandleDragging = dragging;
			table.repaint();
		}
	}

	/**
	 * Sets whether or not the cell handle is dragged.
	 * @param dragging dragged state to set
	 */
	private void setCellHandleDragging(boolean dragging) {
		if (cellHandleDragging != dragging) {
			cellHandleDragging = dragging;
			table.repaint();
		}
	}

	/**
	 * Returns <code>true</code> if this is a normal cell (not header and not rowlabel).
	 * @param cell the cell to test
	 * @return <code>true</code> if this is a normal cell (not header and not rowlabel).
	 */
	private static boolean isNormalCell(LNTableCell cell) {
		// Is it a normal cell?
		if (isHeaderRow(cell)) return false;
		if (isRowHeaderCell(cell)) return false;
		return true;
	}

	/**
	 * Returns true if a cell is in the table header area.
	 * @param cell the cell to test
	 * @return <code>true</code> if the cell is from the header area
	 */
	private static boolean isHeaderRow(LNTableCell cell) {
		// Column label rows have negative indices.
		return cell.getRow() < 0;
	}

	/**
	 * Returns true if a cell is in the table row label area.
	 * @param cell the cell to test
	 * @return <code>true</code> if the cell is from the row label area
	 */
	private static boolean isRowHeaderCell(LNTableCell cell) {
		if (cell.getRow() <= 0) return false;
		return cell.getColumn() < 0;
	}
}
