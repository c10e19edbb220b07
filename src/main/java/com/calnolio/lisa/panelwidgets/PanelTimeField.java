package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.field.TimeField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.time.period.Time;

/**
 * A binding extension of the TimeField class. <br />
 * As property type {@link ln.base_data.time.period.Time} is expected.
 *
 */
public class PanelTimeField extends TimeField
{
    private PanelModel model;
	private String key;

	/**
	 * Construcor, which constructs a PanelTimeField with/without a seconds field
	 * @param includeSeconds whether the editor should provide a seconds field or accept seconds
	 */
	public PanelTimeField(boolean includeSeconds)
	{
        super(includeSeconds);
		addPropertyChangeListener("value", modelListener);
	}

	/**
	 * Set the key to use in order to get/set the time information from/to the model
	 * @param model the model
	 * @param key key for the model
	 */
	public void setModelAndKey(PanelModel model, String key)
	{
		if(model==null || key==null)
			throw new NullPointerException("null not allowed!");
		// Uses equals, so an equal model and key skip rebinding. On the first call this.model is
		// null, so equals is false and this.key is never read.
		if(model.equals(this.model) && this.key.equals(key)) return;

		if(this.model != null)
			this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
        this.model = model;
        this.key = key;
        this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, modelListener);
        // The bound property must hold a Time or null, otherwise this cast throws
        // ClassCastException.
        Time value = (Time)this.model.get(key);
        setTimeValue(value);
    }

    /**
     * Field edits go to the model as they are; model events are cast to Time before they are
     * shown.
     */
    private PropertyChangeListener modelListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(final PropertyChangeEvent ev)
        {
            // Guards against writing the field's own value back when the event came from the
            // model.
            if(ev.getSource()== PanelTimeField.this)
                model.set(key, ev.getNewValue());

            if(ev.getSource()==model)
            {
                Time newValue = (Time)ev.getNewValue();
                setTimeValue(newValue);
            }
        }
    };
}
