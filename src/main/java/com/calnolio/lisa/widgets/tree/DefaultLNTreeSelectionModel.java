package com.calnolio.lisa.widgets.tree;

import com.calnolio.lisa.beans.LNVetoableChangeSupport;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;

import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class DefaultLNTreeSelectionModel extends DefaultTreeSelectionModel implements LNTreeSelectionModel {
	private PropertyChangeSupport propertyChangeSupport = null;
	private PropertyChangeFacade propertyChangeFacade = null;
	private LNVetoableChangeSupport vetoableChangeSupport = null;
	private VetoableChangeFacade vetoableChangeFacade = null;

	/**
	 * Creates a new DefaultLNTreeSelectionModel.
	 */
	public DefaultLNTreeSelectionModel() {
	}

	/**
	 * Sets the selection paths to <code>paths</code>.
	 *
	 * @param paths
	 *            array of TreePath objects that specifies the selected paths
	 */
	public void setSelectionPaths(TreePath[] paths) {
		// A veto from any listener ends the call here, so the selection stays unchanged and no
		// property change is fired.
		try {
			// The old paths are read before the change, because after super.setSelectionPaths they
			// would already show the new selection.
			TreePath[] oldPaths = getSelectionPaths();
			fireVetoableChange(LNTreeSelectionModel.SET_PATHES, oldPaths, paths);
			super.setSelectionPaths(paths);
			// Fired only after the selection really changed, so listeners see the new state; add
			// and remove paths fire no property change at all.
			firePropertyChange(LNTreeSelectionModel.SET_PATHES, oldPaths, paths);
		} catch (PropertyVetoException propertyVetoException) {
			return;
		}
	}

	/**
	 * Adds the array <code>paths</code> to the current selection.
	 *
	 * @param paths
	 *            array of TreePath objects that specifies the selected paths
	 */
	public void addSelectionPaths(TreePath[] paths) {
		try {
			// Only the added paths are passed as the new value; the old value is null, so
			// listeners cannot compare against the previous selection.
			fireVetoableChange(LNTreeSelectionModel.ADD_PATHES, null, paths);
			super.addSelectionPaths(paths);
		} catch (PropertyVetoException propertyVetoException) {
			return;
		}
	}

	/**
	 * Removes the nodes <code>paths</code> from the current selection.
	 *
	 * @param paths
	 *            array of TreePath objects that specifies the selected paths
	 */
	public void removeSelectionPaths(TreePath[] paths) {
		try {
			fireVetoableChange(LNTreeSelectionModel.REMOVE_PATHES, null, paths);
			super.removeSelectionPaths(paths);
		} catch (PropertyVetoException propertyVetoException) {
			return;
		}
	}

	/**
	 * This implementation returns the path count as the level.
	 * 
	 * @return level (as path count) of selection
	 */
	public int getLevelOfSelection() {
		// Uses the lead path; with no selection the level is 0, matching the contract that 0 means
		// nothing is selected and 1 the root.
		if (getSelectionPath() != null) {
			return getSelectionPath().getPathCount();
		}
		return 0;
	}

	/**
	 * This implementation returns true.
	 * 
	 * @return true
	 */
	public boolean isAlwaysSelected() {
		return true;
	}

	/**
	 * Returns the facade for (de-)registering property change listeners; it is created on first use.
	 */
	public PropertyChangeFacade getPropertyChangeFacade() {
		// The support and its facade are created together, so a null support also means no
		// listener was ever registered.
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
			propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
		}
		return propertyChangeFacade;
	}

	/**
	 * Returns the facade for (de-)registering vetoable change listeners; it is created on first use.
	 */
	public VetoableChangeFacade getVetoableChangeFacade() {
		if (vetoableChangeSupport == null) {
			vetoableChangeSupport = new LNVetoableChangeSupport(this);
			vetoableChangeFacade = new VetoableChangeFacade(vetoableChangeSupport);
		}
		return vetoableChangeFacade;
	}

	/**
	 * Method to fire a property change for all registered PropertyChangeListeners.
	 */
	protected void firePropertyChange(String propertyName, Object oldObject, Object newObject) {
		// Without a facade request no support exists and firing is skipped, so nothing is lost
		// since nobody could have listened.
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(propertyName, oldObject, newObject);
		}
	}

	/**
	 * Method to fire a vetoable change for all registered VetoableChangeListeners.
	 */
	protected void fireVetoableChange(String propertyName, Object oldObject, Object newObject) throws PropertyVetoException {
		// With no vetoable support nobody can veto, so the change always goes ahead.
		if (vetoableChangeSupport != null) {
			try {
				vetoableChangeSupport.fireVetoableChange(propertyName, oldObject, newObject);
			} catch (PropertyVetoException propertyVetoException) {
				throw propertyVetoException;
			}
		}
	}
}
