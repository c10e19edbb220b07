package com.calnolio.lisa.widgets.tree;

import com.calnolio.lisa.useraction.UserActionList;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ln.base_data.other.Symbol;

/**
 * The model of the LNTree. It basically corresponds to the TreeModel of the JTree but adds a few new methods. For further information on trees and
 * models look into the comment of LNTree which is the class the model is for.
 * 
 * @see com.calnolio.lisa.widgets.tree.LNTree
 */
public interface LNTreeModel extends TreeModel {

	/**
	 * Retuns the symbol for the node.
	 * 
	 * @param nodeObj
	 *            the node at the row
	 * @param selected
	 *            is the node selected
	 * @param expanded
	 *            is the node expanded
	 * @param leaf
	 *            is the node a leaf
	 * @param row
	 *            the row index
	 * @param hasFocus
	 *            has the node the focus
	 */
	public Symbol getSymbol(Object nodeObj, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus);

	/**
	 * Retuns the title for the node.
	 * 
	 * @param nodeObj
	 *            the node at the row
	 * @param selected
	 *            is the node selected
	 * @param expanded
	 *            is the node expanded
	 * @param leaf
	 *            is the node a leaf
	 * @param row
	 *            the row index
	 * @param hasFocus
	 *            has the node the focus
	 */
	public String getTitle(Object nodeObj, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus);

	/**
	 * Retuns the users action list for the node. This list is used when the tree uses its popup.
	 * 
	 * @param selected
	 *            the selected node
	 */
	public UserActionList getUserActionList(Object selected);

	/**
	 * Sets the title of the given node.
	 * 
	 * @param nodeObj
	 *            the selected node
	 * @param title
	 *            the new title
	 * @param selected
	 *            is the node selected
	 * @param expanded
	 *            is the node expanded
	 * @param leaf
	 *            is the node a leaf
	 * @param row
	 *            the row index
	 * @param hasFocus
	 *            has the node the focus
	 */
	public void setTitle(Object nodeObj, String title, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus);

	/**
	 * Is the model editable or not. If editable use methods getRootParentPath, folderUp and sortChildren.
	 */
	public boolean isEditable();

	/**
	 * Returns the parent for the given child.
	 * 
	 * @param child
	 *            the child
	 */
	public Object getParent(Object child);

	/**
	 * Returns the path to the given element or null if it is not existing.
	 * 
	 * @param node
	 *            the node
	 */
	public TreePath getPath(Object node);

	/**
	 * Moves the selected element layers up.
	 * 
	 * @param levels
	 *            the count
	 */
	public void folderUp(int levels);

	/**
	 * Returns the path from the root to the root's parent. This is used for create new nodes. It's useful if nodes are not allowed to have the root
	 * directly as parent (e.g. in case that there are multiple roots). In this case this method returns the "real" root.
	 */
	public TreePath getRootParentPath();

	/**
	 * Sort the children of the given node.
	 * 
	 * @param node
	 *            the node whose children should be sorted
	 * @return <code>true</code> if the children of the node have been sorted or <code>false</code> otherwise
	 */
	public boolean sortChildren(Object node);
}
