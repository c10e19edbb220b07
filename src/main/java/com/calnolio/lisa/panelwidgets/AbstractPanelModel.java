/*
 * Creates the PropertyChangeSupport and its facade together on the first getPropertyChangeFacade
 * call and reuses them after; until then firePropertyChange does nothing.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.beans.PropertyChangeFacade;

import java.beans.PropertyChangeSupport;

/**
 * Panel model that delegates all property changes to a property change support.
 *
 */
public abstract class AbstractPanelModel implements PanelModel {

	private PropertyChangeSupport changeSupport = null;	
	private PropertyChangeFacade changeFacade = null;

	@Override
	public void firePropertyChange(String properyKey) {
		// The old value is always null, so PropertyChangeSupport never drops the event as
		// unchanged, even when the value did not change.
		notifyChange(properyKey, null, get(properyKey));
	}
	
	@Override
	public PropertyChangeFacade getPropertyChangeFacade() {
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
			changeFacade = new PropertyChangeFacade(changeSupport);
		}
		return changeFacade;
	}
	
	private void notifyChange(String propertyName, Object oldValue, Object newValue) {
		if (changeSupport != null) {
			changeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
}
