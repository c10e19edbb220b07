/*
 * Keeps tree state for the tree table on an internal JTree, which holds the expanded paths and
 * maps rows and paths over the TreeModelDelegate. This class caches row-to-path, path-to-row and
 * the row count. An inner listener clears those caches on inserted, removed or restructured nodes
 * and on every expand or collapse, then passes expansion events on. Negative rows map to
 * ColumnLabelRow paths. Selections are trimmed to paths that currently have rows, with focus moved
 * to the nearest ancestor that has one.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.LNTableCell;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import ln.base_util.Util;

class TreeTableCore {

	private LNTreeTable table;

	private TreeModelDelegate model;

	private JTree jtree;

	private HashMap<TreePath, Integer> pathToRow;

	private HashMap<Integer, TreePath> rowToPath;

	/**
	 * -1 means not read yet; invalidateCache refills it immediately rather than resetting it.
	 */
	private int rowCount = -1;

	private final List<EventListener> expansionListeners = new ArrayList<>();

	TreeTableCore(TreeModelDelegate model, LNTreeTable table) {
		this.jtree = new JTree(model);
		this.table = table;
		this.model = model;

		// This listener is added after the JTree constructor has attached its own model listeners,
		// and fireStructureChanged calls listeners in registration order. So the JTree's rows are
		// updated before invalidateCache reads its row count.
		TreeChangeListener l = new TreeChangeListener();
		model.addTreeModelListener(l);
		this.jtree.addTreeExpansionListener(l);

		this.pathToRow = new HashMap<>();
		this.rowToPath = new HashMap<>();
	}

	TreeModelDelegate getModel () {
		return this.model;
	}

	// A path in this data structure looks like
	// root -> gp -> p_a -> ch_1
	void refreshAncestors(TreePath path) {
		refreshPaths(Collections.singletonList(path));
	}

	void refreshPaths(List<TreePath> paths) {
		List <TreePath> ancestorPaths = new ArrayList<> ();
		for (TreePath path : paths) {
			if (path == null) {
				return; // a null path aborts the partial refresh
			}
			int pathCount = path.getPathCount();

			// Prefixes of length 1 up to pathCount-1 are collected, so a four-node path adds three
			// and a one-node path adds none. If nothing is collected, the table is not asked to
			// refresh. A null stops the method, which also drops prefixes already gathered from
			// earlier paths.
			if (pathCount > 1) {
				for (int i = 1; i < pathCount; i++) {
					ancestorPaths.add(ExtendedTreePath.getPrefix(path, i));
				}
			}
		}
		if (!ancestorPaths.isEmpty()) {
			table.refreshPaths(ancestorPaths.toArray(new TreePath[ancestorPaths.size()]));
		}
	}

	// A path in this data structure looks like
	// root -> gp -> p_a -> ch_1
	void expandWithAncestors(TreePath treePath) {
		if (treePath != null) {
			int pathCount = treePath.getPathCount();

			if (pathCount > 1) {
				// Ancestors are expanded from the root downward, then the path itself.
				for (int i = 1; i < pathCount; i++) {
					expandPath(ExtendedTreePath.getPrefix(treePath, i));
				}
			}
			expandPath(treePath);
		}
	}

	void addExpansionListener(TreeExpansionListener l) {
		this.expansionListeners.add(l);
	}

	void removeExpansionListener(TreeExpansionListener l) {
		this.expansionListeners.remove(l);
	}

	TreePath getPathForRow(int i) {
		if (i == LNTableCell.NO_ROW_OR_COLUMN) {
			return null;
		}
		// Entries are created on first request. A negative row other than the no-row marker gets a
		// ColumnLabelRow path, which stays cached until the next invalidation.
		TreePath tp = this.rowToPath.get(i);
		if (tp == null) {
			if (i < 0) {
				tp = new TreePath(new ColumnLabelRow(i));
			} else {
				tp = this.jtree.getPathForRow(i);
			}
			this.rowToPath.put(i, tp);
		}
		return tp;
	}

	int getRowForPath(TreePath tp) {
		Integer rowIndex = this.pathToRow.get(tp);
		if (rowIndex == null) {
			int realRowIndex = this.jtree.getRowForPath(tp);
			// Only found rows are cached, so a path without a row asks the JTree again on each
			// call.
			if (realRowIndex >= 0) {
				this.pathToRow.put(tp, realRowIndex);
			}
			return realRowIndex;
		}
		return rowIndex;
	}


	void expandPath(TreePath path) {
		this.jtree.expandPath(path);
	}
	LNTreeTableSelection toVisibleSelection(LNTreeTableSelection selection) {
		if (!selection.isSelected()) {
			return selection;
		}

		// make sure all cells are
		// * properly parent-child oriented and
		// * actually visible
		LNTreeTableSelection filteredSelection = remapSelectionCells(selection);
		LNTreeTableSelection.RangeIterator ri = filteredSelection.rangeIterator();

		List<TreePathRange> validRanges = new ArrayList<>();

		while (ri.hasNext()) {
			TreePathRange range = ri.next();

			if (getRowForPath(range.getTreePath()) != -1) {
				validRanges.add(range);
			}
		}

		if (validRanges.isEmpty()) {
			return LNTreeTableSelection.EMPTY;
		}
		LNTreeTableSelection res = new LNTreeTableSelection(validRanges.toArray(new TreePathRange[validRanges.size()]), filteredSelection.getFocusedCell(),
				filteredSelection.getVirtualKeyboardTraverseCell(), filteredSelection.getVirtualKeyboardSelectCell());

		// The visibility position is taken from the incoming selection, since the filtered one is
		// a newly built object.
		res.setVisibilityPosition(selection.getVisibilityPosition());

		return res;
	}

	// A path in this data structure looks like
	// root -> gp -> p_a -> ch_1
	void collapsePath(TreePath path) {
		this.jtree.collapsePath(path);
	}

	void collapseWithDescendants(TreePath path) {
		// remove from bottom up
		Enumeration<TreePath> childEnum = this.jtree.getExpandedDescendants(path);

		if (childEnum != null) {
			List<TreePath> toCollapse = new ArrayList<>();
			while (childEnum.hasMoreElements()) {
				TreePath e = childEnum.nextElement();
				toCollapse.add(e);
			}
			// Sorting by descending path length collapses deeper expanded paths before their
			// ancestors, e.g. lengths 4, 3, 2, with the given path last. Each collapse fires
			// treeCollapsed, which clears caches and notifies listeners.
			Collections.sort(toCollapse, (a, b) -> {
				return -Integer.valueOf(a.getPathCount()).compareTo(b.getPathCount());
			});

			for (TreePath pp : toCollapse) {
				collapsePath(pp);
			}
		}

		collapsePath(path);
	}

	boolean isPathExpanded(TreePath selected) {
		return this.jtree.isExpanded(selected);
	}

	boolean isPathCollapsed(TreePath selected) {
		return this.jtree.isCollapsed(selected);
	}

	void setRootVisible(boolean visible) {
		this.jtree.setRootVisible(visible);
		// Showing or hiding the root shifts every row by one, so cached rows and paths no longer
		// hold.
		invalidateCache();
	}

	boolean isRootVisible() {
		return this.jtree.isRootVisible();
	}

	Enumeration<TreePath> getExpandedDescendants(TreePath path) {
		return this.jtree.getExpandedDescendants(path);
	}

	int getRowCount() {
		if (this.rowCount == -1) {
			this.rowCount = this.jtree.getRowCount();
		}
		return this.rowCount;
	}

	boolean isRowExpanded(int row) {
		return this.jtree.isExpanded(row);
	}

	private void invalidateCache() {
		this.rowCount = this.jtree.getRowCount();
		this.pathToRow.clear();
		this.rowToPath.clear();
	}

	private enum SelectionCellRole {
		FOCUSED, KEYBOARD_TRAVERSAL, KEYBOARD_SELECT;
	}

	private LNTreeTableSelection remapSelectionCells (LNTreeTableSelection selection) {
		Map<SelectionCellRole, LNTreeTableCell> roleToCell = new EnumMap<>(SelectionCellRole.class);

		roleToCell.put(SelectionCellRole.FOCUSED, selection.getFocusedCell());
		roleToCell.put(SelectionCellRole.KEYBOARD_TRAVERSAL, selection.getVirtualKeyboardTraverseCell());
		roleToCell.put(SelectionCellRole.KEYBOARD_SELECT, selection.getVirtualKeyboardSelectCell());

		// Roles are visited in enum order, so the focused cell is checked first. If it has to
		// move, only that single moved cell is returned. For example, with focus on root, a, b and
		// a collapsed, b has no row but a does, so the result is one cell at a in the same column.
		for (SelectionCellRole role : SelectionCellRole.values()) {
			LNTreeTableCell cell = roleToCell.get(role);
			if (cell != null) {
				TreePath path = cell.getTreePath();
				int row = getRowForPath(path);

				while (row == -1 && path.getPathCount() > 1) { // use fallbacks until root parent only valid option
					path = path.getParentPath();
					row = getRowForPath(path);
				}
				// If no ancestor down to the one-node path has a row, as with only a hidden root
				// left, the whole selection becomes empty.
				if (row == -1) {
					return LNTreeTableSelection.EMPTY;
				}
				LNTreeTableCell fallback = new LNTreeTableCell(path, cell.getColumn());
				if (!Util.equals(fallback, cell) && role == SelectionCellRole.FOCUSED) {
					return new LNTreeTableSelection(fallback);
				}
				roleToCell.put(role, fallback);
			}
		}

		return new LNTreeTableSelection(selection.getSelectedRanges().toArray(new TreePathRange[selection.rangeSize()]), roleToCell.get(SelectionCellRole.FOCUSED), roleToCell
				.get(SelectionCellRole.KEYBOARD_TRAVERSAL), roleToCell.get(SelectionCellRole.KEYBOARD_SELECT));
	}

	private class TreeChangeListener implements TreeModelListener, TreeExpansionListener {

		TreeChangeListener() {
		}

		@Override
		public void treeNodesChanged(TreeModelEvent e) {
			// nothing
		}

		@Override
		public void treeNodesInserted(TreeModelEvent e) {
			TreeTableCore.this.invalidateCache();
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent e) {
			TreeTableCore.this.invalidateCache();
		}

		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			TreeTableCore.this.invalidateCache();
		}

		@Override
		public void treeCollapsed(TreeExpansionEvent event) {
			// Caches are cleared before forwarding, so listeners that query rows see the new
			// layout.
			TreeTableCore.this.invalidateCache();
			for (EventListener l : TreeTableCore.this.expansionListeners) {
				((TreeExpansionListener) l).treeCollapsed(event);
			}
		}

		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			TreeTableCore.this.invalidateCache();
			for (EventListener l : TreeTableCore.this.expansionListeners) {
				((TreeExpansionListener) l).treeExpanded(event);
			}
		}
	}
}
