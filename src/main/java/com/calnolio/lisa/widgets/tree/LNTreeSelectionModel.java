package com.calnolio.lisa.widgets.tree;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;

import javax.swing.tree.TreeSelectionModel;

/**
 * The selection model of the LNTree. It does have methods similar to the TreeSelectionModel 's but adds new methods and offers property changes and
 * vetoable changes for changes in selection.
 * 
 * @see com.calnolio.lisa.widgets.tree.LNTree
 */
public interface LNTreeSelectionModel extends TreeSelectionModel {

	/**
	 * propertyName for setting the selection paths. oldObject is the selected TreePath array, newObject the new TreePath array to be selected.
	 * 
	 * @see #getPropertyChangeFacade()
	 * @see #getVetoableChangeFacade()
	 */
	public static final String SET_PATHES = "setPathes";

	/**
	 * propertyName for adding selection paths. newObject is the TreePath array to be added to the old selection.
	 * 
	 * @see #getPropertyChangeFacade()
	 * @see #getVetoableChangeFacade()
	 */
	public static final String ADD_PATHES = "addPathes";

	/**
	 * propertyName for removing selection paths. newObject is the TreePath array to be removed from the old selection.
	 * 
	 * @see #getPropertyChangeFacade()
	 * @see #getVetoableChangeFacade()
	 */
	public static final String REMOVE_PATHES = "removePathes";

	/**
	 * Returns the level of the selection. The level is counted from 0 on implying that 0 means there is no selection and 1 means only the root is marked
	 * ...
	 */
	public int getLevelOfSelection();

	/**
	 * Returns whether the tree always has a selected node.
	 */
	public boolean isAlwaysSelected();

	/**
	 * Returns the facade that is useful for adding/removing property change listeners. Whenever the selection changes a propertyChange event is thrown.
	 */
	public PropertyChangeFacade getPropertyChangeFacade();

	/**
	 * Returns the facade that is useful for adding/removing vetoable change listeners. Whenever the selection is about to change a vetoable change event
	 * is thrown first. If accepted the selection will be changed, else not.
	 */
	public VetoableChangeFacade getVetoableChangeFacade();
}
