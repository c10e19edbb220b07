/*
 * Creates search iterators over an LNTreeTable that start either at the root cell or at the
 * focused cell of the current selection.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.SearchIterator;
import com.calnolio.lisa.widgets.table.SearchIteratorBuilder;

import javax.swing.tree.TreePath;

public class DefaultLNTreeTableSearchIteratorBuilder implements SearchIteratorBuilder {
	private LNTreeTable table;
	
	public DefaultLNTreeTableSearchIteratorBuilder(LNTreeTable table) {
		this.table = table;
	}

	public SearchIterator createSearchIterator(byte mode) {
		// mode 1 starts at the root, mode 2 searches forward from the focused cell
		if(mode == SearchIterator.SEARCH_TOTAL) {
			return new DefaultLNTreeTableSearchIterator(table, createRootCell(), true);
		}
		else {
			 // Without a focus, a relative search falls back to the root cell; the direction is
			 // forward only for SEARCH_NEXT.
			 LNTreeTableCell startingPos = table.getSelectionModel().getSelection().getFocusedCell();
			if(startingPos == null)
				startingPos = createRootCell();
			SearchIterator result = new DefaultLNTreeTableSearchIterator(table, startingPos, mode == SearchIterator.SEARCH_NEXT);
			// Consumes the starting cell so the search begins beside the focus rather than on it.
			if(result.hasNext())
				result.next();
			return result;
		}
	}
	
	private LNTreeTableCell createRootCell() {
		return new LNTreeTableCell(new TreePath(table.getModel().getRoot()), 0);
	}
	
}
