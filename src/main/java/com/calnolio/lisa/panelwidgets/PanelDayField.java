/*
 * Binds a day field to one Date key of a PanelModel in both directions through a single listener.
 * The field's own "value" events write the new day to the model. Model events for the key set the
 * field's day, with null shown as Date.NIL.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.field.DayField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.time.point.Date;

public class PanelDayField extends DayField {

	private PanelModel model;
	private String key;
	
	private PropertyChangeListener modelListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// The event source tells the two directions apart: this field means the user edited
			// it, and the model means the stored value changed.
			if(evt.getSource() == PanelDayField.this) {
				if(model == null)
					return;
				model.set(key, evt.getNewValue());
			}
			if(evt.getSource() == model) {
				Date day = (Date) evt.getNewValue();
				PanelDayField.this.setDayValue(day == null ? Date.NIL : day);
			}
		};
	};
	
	public PanelDayField() {
		this.addPropertyChangeListener("value",modelListener);
	}
	
	public PanelDayField(Date minDate, Date maxDate, Date initialSelection, boolean writeable) {
		super(minDate, maxDate, initialSelection, writeable);
		this.addPropertyChangeListener("value",modelListener);
	}
	
	public PanelDayField(PanelModel model, String key) {
		// Binding happens before the "value" listener is added, so the initial setDayValue is not
		// written back to the model.
		setModelAndKey(model, key);
		this.addPropertyChangeListener("value",modelListener);
	}

	public void setModelAndKey(PanelModel model, String key) {
		if(model == null || key == null)
			throw new NullPointerException("null not allowed!");
		// Rebinding to an equal model and key does nothing. On the first bind this.model is null,
		// so equals returns false and this.key is never read.
		if(model.equals(this.model) && this.key.equals(key))
			return;
		if(this.model != null)
			this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
		this.model = model;
		this.key = key;
		this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, modelListener);
		Date d = (Date) this.model.get(this.key);
		this.setDayValue(d);
	}
	
}
