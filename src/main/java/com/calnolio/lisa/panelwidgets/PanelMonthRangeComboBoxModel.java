package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.time.PeriodFactory;
import com.calnolio.lisa.widgets.periodrange.DefaultPeriodRangeComboBoxModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PanelMonthRangeComboBoxModel extends DefaultPeriodRangeComboBoxModel {
	
	/**
	 * Placeholder returned while inactive so the combo box never gets null ranges.
	 */
	private static final MonthRange emptyRange =
			PeriodFactory.createMonthRange(Month.create(1, 1), Month.create(1, 1));
	
	private PanelModel model;
	private String key;
	private boolean active = false;
	
	public PanelMonthRangeComboBoxModel(PanelModel model, String key, MonthRange maxPeriodRange) {
		setModelAndKey(model, key, maxPeriodRange);
	}

	/**
	 * Connect the combo box model to a PanelModel object.
	 */
	public void setModelAndKey(PanelModel model, String key, MonthRange maxPeriodRange) {
		// The listener is only attached while active, so it is only detached in that case.
		if (active && this.model != null){
			this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
		}
		this.model = model;
		this.key = key;
		// Calls refresh, which does nothing while inactive.
		setMaxPeriodRange(maxPeriodRange);
		if (active){
			this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, modelListener);
			refresh();
		}
	}
	
	/**
	 * Activates the model: listens to the model key and fires the current ranges.
	 * The model is inactive after construction.
	 */
	public void activate() {
		active = true;
		// Activating twice adds the listener twice, so every model event would be forwarded twice.
		this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, modelListener);
		refresh();
	}
	
	/**
	 * Deactivates the model and stops listening to the model key.
	 */
	public void deactivate() {
		active = false;
		this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
	}

	
	/**
	 * Pull the current data from the model key.	
	 */
	public void refresh() {
		if (!active) return;
		
		// The old values are null so the events always reach listeners.
		firePropertyChange("selectedPeriodRange", null, getSelectedPeriodRange());
		firePropertyChange("maxPeriodRange", null, getMaxPeriodRange());
	}
	
	/**
	 * Set the maximum range that can be selected.
	 */
	@Override
	public void setMaxPeriodRange(Period maxPeriodRange) {
		super.setMaxPeriodRange(maxPeriodRange);
		refresh();
	}
	
	/**
	 * Set the selected range in the model.
	 */
	@Override
	public void setSelectedPeriodRange(Period selectedPeriodRange) {
		if (!active) return;
		// Changes made while inactive are dropped.
		model.set(key, selectedPeriodRange);
	}
	
	/**
	 * returns a placeholder range if the Model isn't active yet 
	 */
	@Override
	public Period getSelectedPeriodRange() {
		if (!active) return emptyRange;
		return (Period)model.get(key);
	}
	
	/**
	 * returns a placeholder range if the Model isn't active yet 
	 */
	@Override
	public Period getMaxPeriodRange() {
		if (!active) return emptyRange;
		return super.getMaxPeriodRange();
	}
	
	private PropertyChangeListener modelListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The model value for the key must be a MonthRange, or these casts throw.
			MonthRange oldVal = (MonthRange)evt.getOldValue();
			MonthRange newVal = (MonthRange)evt.getNewValue();
			
			firePropertyChange("selectedPeriodRange", oldVal, newVal);
		}
	};
}
