package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.field.TimeOfDayField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.time.point.TimeOfDay;

/**
 * Extension of the TimeOfDayField that is usable with a panel model.
 *
 */
public class PanelTimeOfDayField extends TimeOfDayField
{
    private PanelModel model;
    private String key;

    /**
     * Constructs a panel time of day field with/without seconds control.
     * @param includeSeconds whether to have the hour:minute:second or only hour:minute mask
     */
    public PanelTimeOfDayField(boolean includeSeconds)
    {
        super(includeSeconds);
        addPropertyChangeListener("value", modelListener);
    }

    /**
     * Sets the model and the key for this field.
     * @param model the model to use
     * @param key the key to use
     */
    public void setModelAndKey(PanelModel model, String key)
    {
        if(model==null || key==null)
            throw new NullPointerException("null not allowed!");
        // Same short-circuit as in the Time field: the first call never reads the null this.key.
        if(model.equals(this.model) && this.key.equals(key)) return;

        if(this.model != null)
            this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
        this.model = model;
        this.key = key;
        this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, modelListener);
        // The bound property must hold a TimeOfDay or null.
        TimeOfDay value = (TimeOfDay)this.model.get(key);
        setTimeValue(value);
    }

    private PropertyChangeListener modelListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(final PropertyChangeEvent ev)
        {
            // Only edits from this field update the model; model events take the branch below.
            if(ev.getSource()== PanelTimeOfDayField.this)
                model.set(key, ev.getNewValue());

            if(ev.getSource()==model)
            {
                TimeOfDay newValue = (TimeOfDay)ev.getNewValue();
                setTimeValue(newValue);
            }
        }
    };
}
