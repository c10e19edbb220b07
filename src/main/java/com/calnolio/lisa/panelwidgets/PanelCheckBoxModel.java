/*
 * Keeps a toggle button's selected state and one key of a PanelModel in step. Changes to that key
 * in the model reach the button through modelListener, which calls setSelected. A selection change
 * made on the button writes onValue or offValue back to the model.
 */
package com.calnolio.lisa.panelwidgets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;

public class PanelCheckBoxModel extends JToggleButton.ToggleButtonModel {

	private PanelModel model;
	private String key;
	private Object onValue;
	private Object offValue;
	
	private PropertyChangeListener modelListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			setSelected(isSelectedValue(evt.getNewValue()));
		}
	};
	
	public PanelCheckBoxModel(PanelModel model, String key, Object onValue, Object offValue) {
		setModelAndKey(model, key, onValue, offValue);
	}
	 
	public PanelCheckBoxModel() {}
	
	/**
	 * Removes the listener from the previous model under the old key before the fields change, so
	 * rebinding leaves no listener behind. The final setSelected copies the model's current value
	 * into the button.
	 */
	public void setModelAndKey(PanelModel model, String key, Object onValue, Object offValue) {
		if(this.model != null)
			this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
		this.key = key;
		this.onValue = onValue;
		this.offValue = offValue;
		this.model = model;
		this.model.getPropertyChangeFacade().addPropertyChangeListener(key, modelListener);
		setSelected(isSelectedValue(model.get(key)));
	}

	public void setSelected(boolean s) {
		// The model is written only when it disagrees with the requested state, so a model-driven
		// update is not written back as the same value.
		if(isSelectedValue(model.get(key)) != s) {
			if(s)
				model.set(key, onValue);
			else
				model.set(key, offValue);
		}
		super.setSelected(s);
	}
	
	/**
	 * A value counts as selected only if it equals onValue, and with a null onValue only null
	 * does. With onValue "Y", both "N" and null read as unselected.
	 */
	private boolean isSelectedValue(Object value) {
		if(value == null && onValue == null)
			return true;
		else if(onValue != null && onValue.equals(value))
			return true;
		else
			return false;
	}
	
}
