package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Allows access to a root node and seperatly to its children. The root node is
 * just used as as starting point to obtain the children.
 */
public interface LNTreeTableModel extends Localizable {

	/**
	 * 
	 * @param child_index
	 *            index of direct child
	 */
	Object getChild(Object parent, int child_index);

	/**
	 * Returns the path to the given child.
	 */
	TreePath getTreePath(TreePath parentTreePath, Object childNode);

	/**
	 * 
	 * @return number of DIRECT childs
	 */
	int getChildCount(Object parent);

	/**
	 * 
	 * @return -1 if child could not be found
	 */
	int getIndexOfChild(Object parent, Object child);

	/**
	 * The model is asked for a root node.
	 * 
	 * @return the root node
	 */
	@SuppressWarnings("UnusedDeclaration")
	Object getRoot();

	/**
	 * 
	 * @return true if this node should be a leaf. LEAFS can not expand!
	 */
	boolean isLeaf(Object node);

	/**
	 * 
	 * @param node
	 *            row node
	 */
	@SuppressWarnings("UnusedDeclaration")
	LNTableCellType getCellType(Object node, int column);

	/**
	 * 
	 * @param node
	 *            row node
	 */
	Object getDataItem(Object node, int column);

	/**
	 * Receives batched cell writes; a null value in a data item is used to clear that cell.
	 */
	@SuppressWarnings("UnusedDeclaration")
	void setDataItems(TreeDataItem[] dataItems);

	@SuppressWarnings("UnusedDeclaration")
	String getCellComment(LNTreeTableCell cell, boolean selected);

	@SuppressWarnings("UnusedDeclaration")
	@NotNull Data getToolTip(LNTreeTableCell cell, boolean selected);

	@NotNull Symbol getSymbol(LNTreeTableCell cell);

	// //////////////////////// COLUMNS
	// ///////////////////////////////////////////////////

	int getColumnCount();

	// //////////////////////// COLUMN LABELS
	// ///////////////////////////////////////////

	int getColumnLabelRowCount();

	@SuppressWarnings("UnusedDeclaration")
	Object getColumnLabel(int columnLabelRow, int column);

	/**
	 * Spanning counts are given per label row and column; spanned cells are hidden behind the
	 * spanning one.
	 */
	int getColumnLabelSpanning(int columnLabelRow, int column);

	// ////////////////////////// SPANNING
	// ////////////////////////////////////

	@SuppressWarnings("UnusedDeclaration")
	int getColumnSpanning(int row, int column);

	// ///////////////////////////////////////////////////////////////////////////

	void setRoot(Object newRoot);

	// //////////////////////// MODEL LISTENING AND CHANGING
	// ///////////////////////////////////////////

	void addTreeTableModelListener(LNTreeTableModelListener l);

	void removeTreeTableModelListener(LNTreeTableModelListener l);

	void folderUp(int type);

	/**
	 * Returns whether sorting the node's children was done.
	 */
	boolean sortChildren(Object node);

	/**
	 * Allow to run the DIRECT forced break on cells
	 */
	boolean isBreakableAfterColumn(int column);

	/**
	 * run break after the last sibling of the given parent node
	 */
	@SuppressWarnings("UnusedDeclaration")
	boolean isBreakableAfterRow(Object parent);

	void activate();

	void deactivate();
}
