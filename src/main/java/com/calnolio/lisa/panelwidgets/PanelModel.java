/*
 * A key-value store that panel widgets read, write and observe through its property-change facade.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.beans.PropertyChangeFacade;

import org.jetbrains.annotations.Nullable;

public interface PanelModel {
	
	public void firePropertyChange(String propertyName);
	public void set(String key, @Nullable Object value);
	public Object get(String key);
	public PropertyChangeFacade getPropertyChangeFacade();
	
	/**
	 * Unchecked cast; a wrong target type fails at the caller's assignment with
	 * ClassCastException.
	 */
	default <T> T getValue(String key) {
		return (T)get(key);
	}

}
