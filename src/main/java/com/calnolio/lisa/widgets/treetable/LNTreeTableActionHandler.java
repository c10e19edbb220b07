/*
 * Carries out keyboard and edit actions on an LNTreeTable. Select-all and the clipboard actions go
 * to the table's selection model and clipboard handler. deleteSelection clears editable cells
 * through the model, and traverse and select move the selection. Both movement methods call
 * moveCell, which walks rows through the TreeTableCore captured at construction, snaps hidden
 * cells to their spanning cell and skips cells the table reports as not traversable. Right and
 * left moves in the first column can expand or collapse the node, so they change the tree as a
 * side effect.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.TableActionHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Performs actions on tree table.
 * 
 * 
 */
public class LNTreeTableActionHandler implements TableActionHandler {
	private final LNTreeTable table;
	/**
	 * Row/path mapping taken from the table once in the constructor; moveCell converts between
	 * TreePath and row number through it.
	 */
	private final TreeTableCore rows;

	public LNTreeTableActionHandler(LNTreeTable table) {
		this.table = table;
		rows = table.getTreeTableCore();
	}

	@Override
	public void selectAll() {
		table.getSelectionModel().selectAll(false);
	}

	@Override
	public void copy() {
		table.getClipboardHandler().copySelectionToClipBoard();
	}

	@Override
	public void paste() {
		table.getClipboardHandler().pasteSelectionFromClipBoard();
	}

	@Override
	public void cut() {
		table.getClipboardHandler().cutSelectionToClipBoard();
	}

	@Override
	public boolean deleteSelection() {
		LNTreeTableSelection treeTableSelection = table.getSelectionModel()
				.getSelection();
		// Nothing is deleted when there is no selection, the selection has no ranges, a cell is
		// being edited or the table is not usable; false tells the caller nothing changed.
		if (treeTableSelection == null
				|| treeTableSelection.rangeSize() == 0
				|| table.isEditing() || !table.isUsable()) {
			return false;
		}
		LNTreeTableSelection.RangeIterator rangeIterator = treeTableSelection.rangeIterator();
		List<TreeDataItem> dataItems = new ArrayList<>();
		while (rangeIterator.hasNext()) {
			TreePathRange range = rangeIterator.next();
			TreePath path = range.getTreePath();
			if (path == null) {
				continue;
			}
			ColumnRange columnRange = range.getColumnRange();
			for (int col = columnRange.getStartColumn(); col <= columnRange
					.getEndColumn(); col++) {
				// Only cells that have a cell editor are cleared; other cells in the range keep
				// their values.
				if (table.getCellEditor(path, col) == null) {
					continue;
				}
				// Each editable cell gets a null value; e.g. a range over columns 1 to 3 of one
				// row with editors on 1 and 3 yields two items.
				dataItems.add(new TreeDataItem(path.getLastPathComponent(),
						col, null));
			}
		}
		if (!dataItems.isEmpty()) {
			TreeDataItem[] treeDataItems = dataItems
					.toArray(new TreeDataItem[dataItems.size()]);
			// All cleared cells reach the model in a single setDataItems call.
			table.getModel().setDataItems(treeDataItems);
			return true;
		}
		return false;
	}

	@Override
	public void traverse(int direction) {
		LNTreeTableSelection selection = table.getSelectionModel()
				.getSelection();
		// The move starts from the virtual keyboard traverse cell; the selection must be non-null
		// here, and if moveCell returns null the selection stays as it was.
		LNTreeTableCell cell = moveCell(selection.getVirtualKeyboardTraverseCell(),
				direction);
		if (cell != null) {
			// The new selection covers only the one cell.
			table.getSelectionModel().setSelection(
					new LNTreeTableSelection(cell), true, false);
		}
	}

	@Override
	public void select(int direction) {

		// selection policy 1: selecting just moves the cell
		if (table.getSelectionModel().getSelectionPolicy() == LNTreeTableSelectionModel.SELECT_SINGLE) {
			traverse(direction);
			return;
		}

		// multi range selection:
		LNTreeTableCell focused = table.getSelectionModel().getSelection()
				.getFocusedCell();
		// The focused cell stays as the anchor while the keyboard select cell moves; the new
		// ranges come from table.toTreePathRanges between the two.
		LNTreeTableCell selected = moveCell(
				table.getSelectionModel().getSelection()
						.getVirtualKeyboardSelectCell(), direction);
		if (selected == null) {
			return;
		}
		TreePathRange[] ranges = table.toTreePathRanges(focused, selected);
		LNTreeTableSelection selection = new LNTreeTableSelection(ranges,
				focused, focused, selected);
		table.getSelectionModel().setSelection(selection, true, false);
	}

	/**
	 * Returns the first traversable cell, scanning the rows from the top and
	 * each row from its first column
	 */
	LNTreeTableCell firstTraversableCell() {
		// A table without columns or rows has no traversable cell, so null is returned.
		if (table.getModel().getColumnCount() <= 0 || rows.getRowCount() <= 0) {
			return null;
		}
		for (int t = 0; t < rows.getRowCount(); t++) {
			for (int col = 0; col < table.getModel().getColumnCount(); col++) { // start
																				// at
																				// index
																				// 0
																				// always
				TreePath path = rows.getPathForRow(t);
				LNTreeTableCell cell = new LNTreeTableCell(path, col);
				if (table.isTraversable(cell)) {
					return cell;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the cell one keyboard step away in the given direction, or null when no move is
	 * possible. A null start returns firstTraversableCell whatever the direction.
	 */
	private LNTreeTableCell moveCell(LNTreeTableCell move, int direction) {
		if (move == null) {
			return firstTraversableCell();
		}
		switch (direction) {
		case TRAVERSE_HOME:
			// set to start of the current row
			LNTreeTableCell home = new LNTreeTableCell(move.getTreePath(), 0);
			// Column 0 may be covered by a spanning cell, so it is replaced by the cell that spans
			// it before the traversable check.
			home = table.adjustHiddenCellToSpanningCell(home);
			if (!table.isTraversable(home)) {
				Logger.fatal((Data) Text.valueOf("not traversable!"));
				// When the home cell is not traversable, moveCell recurses from it with a fixed
				// direction code.
				return moveCell(home, 3);
			}
			return home;
		case TRAVERSE_END:
			LNTreeTableCell end = new LNTreeTableCell(move.getTreePath(), table
					.getModel().getColumnCount() - 1);
			end = table.adjustHiddenCellToSpanningCell(end);
			if (!table.isTraversable(end)) {
				return moveCell(end, 4);
			}
			return end;
		case TRAVERSE_PAGE_UP:
			// The page step is one less than getNumVisibleNodes; e.g. 10 visible nodes and start
			// row 4 give 4 - 9 = -5, clamped to row 0.
			int numRowsUp = table.getNumVisibleNodes() - 1;
			int startRow = rows.getRowForPath(move.getTreePath());
			int up = (startRow - numRowsUp);
			if (up < 0) {
				up = 0;
			}
			LNTreeTableCell up0 = new LNTreeTableCell(rows.getPathForRow(up),
					move.getColumn());
			up0 = table.adjustHiddenCellToSpanningCell(up0);
			if (!table.isTraversable(up0)) {
				return moveCell(up0, 2);
			}
			return up0;
		case TRAVERSE_PAGE_DOWN:
			int numRowsDown = table.getNumVisibleNodes() - 1;
			int endRow = rows.getRowCount() - 1;
			int startRow1 = rows.getRowForPath(move.getTreePath());
			// e.g. 10 visible nodes, start row 20 and 25 rows: 20 + 9 = 29, clamped to endRow 24.
			int down = (startRow1 + numRowsDown);
			if (down > endRow) {
				down = endRow;
			}
			LNTreeTableCell down0 = new LNTreeTableCell(
					rows.getPathForRow(down), move.getColumn());
			down0 = table.adjustHiddenCellToSpanningCell(down0);
			if (!table.isTraversable(down0)) {
				return moveCell(down0, 1);
			}
			return down0;
		case TRAVERSE_UP:
			// row above; the adjusted cell's column carries over
			int row = rows.getRowForPath(move.getTreePath());
			// Returns null when the top row is passed without a traversable cell, and at once when
			// the start is row 0.
			while (row > 0) {
				TreePath treePath = rows.getPathForRow(--row);
				LNTreeTableCell cell = new LNTreeTableCell(treePath,
						move.getColumn());
				move = table.adjustHiddenCellToSpanningCell(cell);
				if (table.isTraversable(move)) {
					return move;
				}
			}
			return null;
		case TRAVERSE_DOWN:
			// row below; the adjusted cell's column carries over
			int row1 = rows.getRowForPath(move.getTreePath());
			// Returns null when the last row is passed without a traversable cell, and at once
			// when the start is the last row.
			while (row1 < rows.getRowCount() - 1) {
				TreePath treePath = rows.getPathForRow(++row1);
				LNTreeTableCell cell = new LNTreeTableCell(treePath,
						move.getColumn());
				move = table.adjustHiddenCellToSpanningCell(cell);
				if (table.isTraversable(move)) {
					return move;
				}
			}
			return null;
		case TRAVERSE_RIGHT: {
			// to the right; in the first column a collapsed node gets toggled
			TreePath currentPath = move.getTreePath();
			LNTreeTableCell current = move;
			do {
				// Only in column 0 of a non-leaf node: a collapsed node is expanded, and if that
				// cell is traversable the move ends there without changing column.
				if (current.getColumn() == 0
						&& !table.getModel().isLeaf(
								currentPath.getLastPathComponent())) {
					if (rows.isPathCollapsed(currentPath)) {
						table.toggleExpansion(currentPath);
						current = new LNTreeTableCell(currentPath,
								current.getColumn());
						if (table.isTraversable(current)) {
							return current;
						}
					}
				}
				// At the last column there is nothing further right, so a right move returns null
				// and never wraps to another row.
				if (current.getColumn() >= table.getModel().getColumnCount() - 1) {
					return null;
				}
				// The loop keeps stepping right past cells that are not traversable or are hidden
				// by a spanning cell.
				current = new LNTreeTableCell(currentPath,
						current.getColumn() + 1);
			} while ((!table.isTraversable(current) || table
					.isHiddenBySpanning(current)));
			return current;
		}
		case TRAVERSE_LEFT: {
			// to the left; in the first column an expanded node gets toggled
			TreePath currentPath = move.getTreePath();
			LNTreeTableCell current = move;
			do {
				if (current.getColumn() == 0) {
					// Column 0 of an expanded node collapses it; unlike the right move there is no
					// leaf check here.
					if (rows.isPathExpanded(currentPath)) {
						table.toggleExpansion(currentPath);
						current = new LNTreeTableCell(currentPath,
								current.getColumn());
						if (table.isTraversable(current)) {
							return current;
						}
					}
				}
				if (current.getColumn() > 0) {
					LNTreeTableCell next = new LNTreeTableCell(currentPath,
							current.getColumn() - 1);
					// The left neighbour is snapped through adjustHiddenCellToSpanningCell,
					// whereas the right move rejects hidden cells with isHiddenBySpanning.
					current = table.adjustHiddenCellToSpanningCell(next);
				} else {
					// Reaching column 0 without finding a traversable cell returns null.
					return null;
				}
			} while (!table.isTraversable(current));
			return current;
		}
		case TRAVERSE_NEXT_CELL:
			do {
				// Steps right within the row. At the last column it wraps to column 0 of the next
				// row only when isAutoCarriageReturn is on and a next row exists; otherwise it
				// returns null. It loops until a traversable cell is found.
				if (move.getColumn() < table.getModel().getColumnCount() - 1) {
					move = new LNTreeTableCell(move.getTreePath(),
							move.getColumn() + 1);
					if (table.isTraversable(move)) {
						return move;
					}
				} else {
					int row2 = rows.getRowForPath(move.getTreePath());
					if (!table.isAutoCarriageReturn()
							|| row2 >= rows.getRowCount() - 1) {
						return null;
					}
					LNTreeTableCell firstColumnCell = new LNTreeTableCell(
							move.getTreePath(), 0);
					TreePath path = rows.getPathForRow(++row2);
					move = new LNTreeTableCell(path, firstColumnCell.getColumn());
					// A wrapped cell hidden by spanning is skipped, and the loop keeps stepping
					// right along that row.
					if (table.isTraversable(move)
							&& !table.isHiddenBySpanning(move)) {
						return move;
					}
				}
			} while (true);
		case TRAVERSE_PREVIOUS_CELL:
			do {
				// Mirror of the next-cell case: it steps left and wraps to the last column of the
				// previous row, snapped to its spanning cell.
				if (move.getColumn() > 0) {
					move = new LNTreeTableCell(move.getTreePath(),
							move.getColumn() - 1);
					if (table.isTraversable(move)) {
						return move;
					}
				} else {
					int row2 = rows.getRowForPath(move.getTreePath());
					if (!table.isAutoCarriageReturn() || row2 <= 0) {
						return null;
					}
					LNTreeTableCell lastColumnCell = new LNTreeTableCell(
							move.getTreePath(), table.getModel()
									.getColumnCount() - 1);
					TreePath path = rows.getPathForRow(--row2);
					move = new LNTreeTableCell(path, lastColumnCell.getColumn());
					move = table.adjustHiddenCellToSpanningCell(move);
					if (table.isTraversable(move)) {
						return move;
					}
				}
			} while (true);
		}
		// Reached only for a direction that matches no case, since every case returns.
		throw new IllegalArgumentException("unknown direction: " + direction);
	}
}
