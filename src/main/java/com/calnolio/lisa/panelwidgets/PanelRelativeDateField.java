package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.field.RelativeDateField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A {@link RelativeDateField} bound to an entry in a {@link PanelModel}.
 * <p>
 * The {@link PanelRelativeDateField} is bound to the entry via the
 * model itself and a key string. The current value of this entry is
 * displayed in the {@link PanelRelativeDateField}.
 * <p>
 * Changes to the displayed value are reflected in the model as well.
 */
public class PanelRelativeDateField extends RelativeDateField {
    private PanelModel model;
    private String key;

    public PanelRelativeDateField(RelativeFormatter relativeFormatter) {
        super(relativeFormatter);
        addPropertyChangeListener("value", listener);
    }

    public PanelRelativeDateField(RelativeFormatter relativeFormatter,
            PanelModel model, String key) {
        super(relativeFormatter);
        setModelAndKey(model, key);
        addPropertyChangeListener("value", listener);
    }

    public void setModelAndKey(PanelModel model, String key) {
        if (model == null || key == null) throw new NullPointerException("null not allowed!");
        // Keys are compared by reference.
        if (model == this.model && this.key == key) return;

        if (this.model != null) this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, listener);
        this.model = model;
        this.key = key;
        this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, listener);
        Object newValue = this.model.get(this.key);
        // The model value is shown immediately after binding.
        setValue(newValue);
    }

    private PropertyChangeListener listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource() == PanelRelativeDateField.this) {
                // Every field change is written to the model without an equality check, relying on
                // the model not echoing an identical value back.
                model.set(key, evt.getNewValue());
            } else if (evt.getSource() == model) {
                setValue(evt.getNewValue());
            }
        }
    };

}
