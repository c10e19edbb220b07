/*
 * Binds a day range field to one DateInterval key of a PanelModel, but only while active. The
 * field's "propertySelectedRange" events write its range to the model. The model's events for the
 * key call refresh, which copies the model's range into the field. activate and deactivate add and
 * remove the model listener.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.DayRangeField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.time.interval.DateInterval;
import ln.base_util.Util;

public class PanelDayRangeField extends DayRangeField {

	private PanelModel model;
	private String key;
	private boolean active = false;
	
	private PropertyChangeListener modelListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Events from the model pull the value in. Any other event is the field's own range
			// change, which is pushed to the model only while active and only when the two ranges
			// differ.
			if(evt.getSource().equals(model)) {
				refresh();
			}
			else if(active) {
				Object model_drange = model.get(key);
				DateInterval drange = PanelDayRangeField.this.getDayRange();
				if(!Util.equals(model_drange, drange))
					model.set(key, PanelDayRangeField.this.getDayRange());
			}
		}
	};

	public PanelDayRangeField(PanelModel model, String key, DateInterval range) {
		setModelAndKey(model, key, range);
		this.getPropertyChangeFacade().addPropertyChangeListener("propertySelectedRange",modelListener);
	}

	public PanelDayRangeField() {
		this.getPropertyChangeFacade().addPropertyChangeListener("propertySelectedRange",modelListener);
	}

	public void setModelAndKey(PanelModel model, String key, DateInterval range) {
		// The listener is swapped only while active, because activate and deactivate manage it
		// otherwise. The selectable range is updated either way.
		if(active && this.model != null)
			this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
		this.model = model;
		this.key = key;
		super.setSelectableRange(range);
		if(active) {
			this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, modelListener);
			refresh();
		}
	}

	public void activate() {
		active = true;
		model.getPropertyChangeFacade().addPropertyChangeListener(key, modelListener);
		refresh();
	}
	
	public void deactivate() {
		active = false;
		model.getPropertyChangeFacade().removePropertyChangeListener(key, modelListener);
	}
	
	/**
	 * read range from model and set value
	 */
	public void refresh() {
		// Does nothing while inactive. The equality check avoids setting the same range again,
		// which would fire another range event.
		if(!active)
			return;
		DateInterval old_drange = this.getDayRange();
		DateInterval model_drange = (DateInterval) model.get(key);
		if(!Util.equals(model_drange, old_drange))
			this.setDayRange(model_drange);
	}

}
