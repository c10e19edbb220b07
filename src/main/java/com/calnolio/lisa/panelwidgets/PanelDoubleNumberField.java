/*
 * Binds a double number field to one DoubleNumber key of a PanelModel in both directions through
 * one listener. The listener is registered on the model for all properties, so it filters events
 * by property name. The field's "value" events write to the model.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.util.DoubleNumber;
import com.calnolio.lisa.widgets.field.DoubleNumberField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PanelDoubleNumberField extends DoubleNumberField {

	private PanelModel model;
	private String key;
	
	private PropertyChangeListener modelListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if(evt.getSource() == PanelDoubleNumberField.this) {
				Object newValue = evt.getNewValue();
				// Skips the write when the model already holds the value, so updates that came
				// from the model are not set again.
				if(!newValue.equals(model.get(key)))
					model.set(key, evt.getNewValue());
			}
			if(evt.getSource() == model) {
				// Needed because the listener receives every property of the model, not only the
				// bound key.
				if(evt.getPropertyName().equals(key)) {
					DoubleNumber value = (DoubleNumber) evt.getNewValue();
					PanelDoubleNumberField.this.setDoubleNumber(value);
				}
			}
		};
	};
	
	public PanelDoubleNumberField() {
		this.addPropertyChangeListener("value",modelListener);
	}
	
	public PanelDoubleNumberField(double minValue, double maxValue) {
		setMinValue(minValue);
		setMaxValue(maxValue);
		this.addPropertyChangeListener("value",modelListener);
	}
	
	public PanelDoubleNumberField(PanelModel model, String key) {
		setModelAndKey(model, key);
		this.addPropertyChangeListener("value",modelListener);
	}

	public void setModelAndKey(PanelModel model, String key) {
		if(model == null || key == null)
			throw new NullPointerException("null not allowed!");
		// Model and key are compared by identity, so an equal but distinct key string still goes
		// through the rebind path.
		if(model == this.model && this.key == key)
			return;
		if(this.model != null)
			this.model.getPropertyChangeFacade().removePropertyChangeListener(modelListener);
		this.model = model;
		this.model.getPropertyChangeFacade().addPropertyChangeListener(modelListener);
		this.key = key;
		Object d = this.model.get(this.key);
		this.setValue(d);
	}
	
}
