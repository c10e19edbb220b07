/*
 * Supplies combo box items from an array and keeps the selection under one key of a PanelModel.
 * While inactive, the model shows a single "deactivated" entry and ignores selection requests.
 * activate registers a listener for the key and refreshes the list, and deactivate removes it.
 * setModelAndKey only stores the binding, so call it before activate.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.combobox.AbstractLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.MutableLNComboBoxModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.List;

import ln.base_util.Util;

import org.jetbrains.annotations.Nullable;

public class PanelComboBoxModel extends AbstractLNComboBoxModel implements MutableLNComboBoxModel {

	private static final String DEACTIVATED_LABEL = "deactivated";

	public PanelComboBoxModel(PanelModel model, String key) {
		setModelAndKey(model, key);
	}
	
	public PanelComboBoxModel() {}

	protected PanelModel model;
	private String key;
	private Object[] items = {};
	
	/**
	 * Starts false, so a new model reports only the "deactivated" entry until activate is called.
	 */
	protected boolean active = false;
	
	private PropertyChangeListener modelListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The whole list is refreshed on any change of the key's value, because the selection
			// is read from the panel model.
			fireTotalChange(this);
		}
	};
	
	public void setModelAndKey(PanelModel model, String key) {
		this.key = key;
		this.model = model;
	}

	public void activate() {
		active = true;
		model.getPropertyChangeFacade().addPropertyChangeListener(key, modelListener);
		fireTotalChange(this);
	}
	
	public void deactivate() {
		active = false;
		model.getPropertyChangeFacade().removePropertyChangeListener(key, modelListener);
	}
	
	public void setItemList(Object[] items) {
		// The array is copied so that later changes to the caller's array do not reach the list. A
		// null array makes getSize return 0 while active.
		this.items = (items == null) ? null : Arrays.copyOf(items, items.length);
		fireTotalChange(this);
	}

	@Override
	public void setItemList(List items) {
		Object[] objs = new Object[items.size()];
		for (int i = 0; i < objs.length; i++) {
			objs[i] = items.get(i);
		}
		this.setItemList(objs);
	}
	
	@Override
	public void setSelectedItem(@Nullable Object object) {
		try {
			// Selections made while read-only or inactive are dropped without notice, and so are
			// selections equal to the stored value.
			if(isReadOnly() || !active)
				return;
			Object oldValue = model.get(key);
			if(!Util.equals(oldValue, object)) {
				// Listeners can veto first. A veto throws PropertyVetoException, which is caught
				// below, so the model is left unchanged and no change events fire.
				fireLNVetoableChange("selectionChanged", oldValue, object);
				model.set(key, object);
				fireSelectedItemChanged(this);
				fireLNPropertyChange("selectionChanged", oldValue, object);
			}
		} catch(PropertyVetoException e) {
		}
	}

	@Override
	public Object getSelectedItem() {
		return active ? model.get(key) : DEACTIVATED_LABEL;
	}

	@Override
	public int getSize() {
		// While inactive, the list has exactly one element, the label, and getElementAt returns it
		// for any index.
		if(!active)
			return 1;
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getElementAt(int i) {
		return active ? items[i] : DEACTIVATED_LABEL;
	}

}
