package com.calnolio.lisa.widgets.treetable;

import javax.swing.tree.TreeNode;

/**
 * Default implementation of the TreeTableModel-interface that provides default
 * behavior for all TreeTableModel-methods.
 * 
 */
public class DefaultLNTreeTableModel extends AbstractLNTreeTableViewModel {
	
	/**Creates model with the given root-node
	 * @param root
	 */
	public DefaultLNTreeTableModel(TreeNode root) {
		super(root);
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel#getParent(java.lang.Object)
	 */
	public Object getParent(Object node) {
		// Every node must be a TreeNode; any other object throws ClassCastException here and in
		// the other accessors.
		return ((TreeNode) node).getParent();
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#getChild(java.lang.Object,
	 *      int)
	 */
	public Object getChild(Object parent, int index) {
		return ((TreeNode) parent).getChildAt(index);
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#getChildCount(
	 *      java.lang.Object)
	 */
	public int getChildCount(Object parent) {
		return ((TreeNode) parent).getChildCount();
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#getIndexOfChild(Object,Object)
	 */
	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeNode) parent).getIndex((TreeNode)child);
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#getDataItem(Object,
	 *      int)
	 */
	public Object getDataItem(Object node, int column) {
		// The node itself is the cell value of the single column.
		return node;
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return 1;
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#getColumnLabel(int,
	 *      int)
	 */
	public Object getColumnLabel(int column, int row) {
		return null;
	}
	
	/**
	 * Get the number of rows used by labels. The default implementation returns 0 so there is  no label developed.
	 * @see LNTreeTableModel#getColumnLabel(int, int)
	 */
	public int getColumnLabelRowCount(){
		return 0;
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableModel#isLeaf(java.lang.Object)
	 */
	public boolean isLeaf(Object node) {
		// Leaf status comes from the child count, not from TreeNode.isLeaf or getAllowsChildren.
		return getChildCount(node) == 0;
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel#setDataItem(java.lang.Object,
	 *      int, java.lang.Object)
	 */
	protected boolean setDataItem(Object node, int column, Object value) {
		// not editable, so nothing changes
		return false;
	}

}
