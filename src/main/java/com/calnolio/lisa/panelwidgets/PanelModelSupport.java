/*
 * A map-backed PanelModel meant to be embedded in an owner, which appears as the source of every
 * event. set returns early for an equal value, lets vetoable listeners reject the change, then
 * stores it, marks the model changed and fires a property event. The change-support objects are
 * created only when a facade is first requested, and until then nothing is fired. get throws for
 * keys never stored, while set adds them.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.beans.LNVetoableChangeSupport;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;

import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_util.Util;

public class PanelModelSupport implements PanelModel {
	
	/**
	 * Set by each accepted set and each firePropertyChange, and never reset in this class.
	 */
	private final W_ObservableBoolean changedFlag = W_ObservableBoolean.of(false);
	
	private Map<String, Object> properties = new HashMap<String, Object>();
	private PanelModel owner;
	
	private PropertyChangeSupport propertyChangeSupport = null;
	private PropertyChangeFacade propertyChangeFacade = null;
	
	private LNVetoableChangeSupport vetoableChangeSupport = null;
	private VetoableChangeFacade vetoableChangeFacade = null;
	
	public PanelModelSupport(PanelModel owner) {
		this.owner = owner;
	}

	public void clear() {
		// Fires no events and leaves the changed flag as it is.
		properties.clear();
	}
	
	/**
	 * Fires a PropertyChange event with oldValue == null and newValue == get(key).
	 */
	@Override
	public void firePropertyChange(String key) {
		// With null as the old value, PropertyChangeSupport never drops the event as unchanged, so
		// listeners re-read the value even when it is the same object.
		firePropertyChangeEvent(key, null, properties.get(key));
		changedFlag.set(true);
	}
	
	public W_ObservableBoolean changed() {
		return changedFlag;
	}

	@Override
	public void set(String key, Object value) {
		try {
			// An unknown key is added here with null, so even when set returns early or is vetoed,
			// a later get(key) returns null instead of throwing.
			Object oldValue = getValueOrPlaceholder(key);
			if (Util.equals(oldValue, value)) {
				return;
			}
			// Vetoable listeners run before the value is stored; a veto leaves the stored value,
			// the changed flag and the property listeners untouched.
			fireVetoableChangeEvent(key, oldValue, value);
			properties.put(key, value);
			changedFlag.set(true);
			firePropertyChangeEvent(key, oldValue, value);
		} catch (PropertyVetoException pve) {
			return;
		}
	}

	/**
	 * Returns the property value or throws an exception if the property is not
	 * known.
	 * 
	 * @param key The key of the property to be retrieved.
	 * @return The value for the stated key.
	 */
	@Override
	public Object get(String key) {
		if (!properties.containsKey(key)) {
			throw new RuntimeException("property not found: " + key);
		}
		return properties.get(key);
	}

	public boolean hasProperty(String key) {
		return properties.containsKey(key);
	}

	public Map<String, Object> getMap() {
		// A read-only view, so later set calls show through it.
		return Collections.unmodifiableMap(properties);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Object> e : properties.entrySet()) {
			String key = e.getKey();
			Object value = e.getValue();
			if (value == null) {
				b.append(key).append("\t: null\n");
			} else {
				b.append(key).append("\t: ").append(value.getClass().getName())
						.append(" = ").append(value.toString()).append("\n");
			}
		}
		return b.toString();
	}

	private Object getValueOrPlaceholder(String key) {
		if (properties.containsKey(key)) {
			return properties.get(key);
		} else {
			properties.put(key, null);
			return null;
		}
	}

	@Override
	public PropertyChangeFacade getPropertyChangeFacade() {
		if (propertyChangeSupport == null) {
			// Events name the owner as their source, so listeners see the outer model.
			propertyChangeSupport = new PropertyChangeSupport(this.owner);
			propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
		}
		return propertyChangeFacade;
	}

	public VetoableChangeFacade getVetoableChangeFacade() {
		if (vetoableChangeSupport == null) {
			vetoableChangeSupport = new LNVetoableChangeSupport(this.owner);
			vetoableChangeFacade = new VetoableChangeFacade(vetoableChangeSupport);
		}
		return vetoableChangeFacade;
	}

	private void firePropertyChangeEvent(String key, Object oldValue,
			Object newValue) {
		// Until getPropertyChangeFacade has been called there is no support object, and changes
		// fire nothing.
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(key, oldValue, newValue);
		}
	}

	private void fireVetoableChangeEvent(String key, Object oldValue,
			Object newValue) throws PropertyVetoException {
		if (vetoableChangeSupport != null) {
			vetoableChangeSupport.fireVetoableChange(key, oldValue, newValue);
		}
	}
	
}
