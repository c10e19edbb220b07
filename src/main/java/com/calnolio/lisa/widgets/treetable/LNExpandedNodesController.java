package com.calnolio.lisa.widgets.treetable;

import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * Controller class for delegating TreeTable control between TreeTableViewModels
 * and TreeTableView.
 */
public class LNExpandedNodesController {

	private LNTreeTable treeTable;

	public LNExpandedNodesController(LNTreeTable treeTable) {
	super();
		this.treeTable = treeTable;
	}

	/** Retrieves the expanded nodes in the LNTreeTable */
	public TreePath[] getExpandedNodes() {
		return treeTable.getExpandedNodes();
	}

	/** Retrieves the selected TreePath */
	public TreePath getSelectedNode() {
		// Returns null when no cell has focus.
		TreePath focusedCell = null;
		LNTreeTableCell cell = treeTable.getSelectionModel().getSelection().getFocusedCell();
		if (cell != null){
			focusedCell = cell.getTreePath();
		}
	 return focusedCell;
	}

	/** Retrieves the selected Column */
	public int getSelectedColumn() {
		// Returns 0 when nothing is focused, which cannot be told apart from a focus in column 0.
		int selectedColumn = 0;
		LNTreeTableCell cell = treeTable.getSelectionModel().getSelection().getFocusedCell();
		if (cell != null){
			selectedColumn = cell.getColumn();
		}
	  return selectedColumn;
	}

	/** sets the (first) selected path for the LNTreeTable*/
	public void setSelectedNode (TreePath selectedNode) {
		setSelectedNode(selectedNode, 0);
	}

	/** sets the (first) selected path for the LNTreeTable && the selected Column*/
	public void setSelectedNode (TreePath selectedNode, int selectedColumn) {
		LNTreeTableCell ltTreeTableCell = new LNTreeTableCell(selectedNode, selectedColumn);
		// Uses prepare=true and forcing=false, so selection listeners can veto this call. The
		// focused path may also be corrected to a valid one, and its parent is expanded.
		treeTable.getSelectionModel().setSelection(new LNTreeTableSelection(ltTreeTableCell), true, false);
	}

	/** sets the expanded paths for the LNTreeTable.
	 * Every Node in the subPathes of the default input parameter will be expanded
	 * @param subPathes The subpathes to be expanded */
	public void setExpandedNodes(TreePath[] subPathes){
		treeTable.setExpandedNodes(subPathes);
	}

	/**
	 * Available modes: 1.) Expand all rows 2.) Collapse all rows 3.) Collapse to
	 * current level 4.) Expand next level
	 *
	 * @param exp the requested expansion mode
	 */
	public void expand(LNTreeTableExpansionController exp) {
		treeTable.expandPathes(exp);
	}
    public void expandAll(){
    	treeTable.expandAll();
    }

	/**
	 * checks if the given input parameter corresponds to an expanded path within this LNTreeTable
	 *
	 * @param input
	 * @return flag where
	 * TRUE: the input parameter is part of the treeTable && it is expanded: FALSE: the input parameter is not part
	 *         of the treeTable || is not expanded
	 */
	public boolean isExpanded(TreePath input) {
		// The path is compared against the table's current tree state, so a path that is not in
		// the table gives false.
		return treeTable.getTreeState().isExpanded(input);
	}

	public void addSelectionListener(LNTreeTableSelectionListener listener){
		treeTable.getSelectionModel().addSelectionListener(listener);
	}

	public void removeSelectionListener(LNTreeTableSelectionListener listener){
		treeTable.getSelectionModel().removeSelectionListener(listener);
	}

	public void addExpansionListener(TreeExpansionListener listener ){
		treeTable.getTreeState().addTreeExpansionListener(listener);
	}

	public void removeExpansionListener(TreeExpansionListener listener ){
		treeTable.getTreeState().removeTreeExpansionListener(listener);
	}

	public void setAddCPMenuItems(boolean value){
		treeTable.setAddCPMenuItems(value);
	}

	public int getRowCount(){
		// Counts only visible rows, which depend on the current expansion state.
		return treeTable.getTreeState().getRowCount();
	}
}
