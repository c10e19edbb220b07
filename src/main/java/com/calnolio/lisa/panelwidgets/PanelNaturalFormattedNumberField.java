package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.field.LNFormattedTextField;
import com.calnolio.lisa.widgets.field.NaturalFormattedNumberField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

/**
 * <code>NaturalFormattedNumberField</code> for {@link PanelModel}s.
 * The panel must be provided with a {@link PanelModel} and a key.
 * <p>
 * The {@link PanelModel} can be set at construction or via the
 * {@link #setModelAndKey} method. The key is provided with the
 * {@link PanelModel}.
 */
public class PanelNaturalFormattedNumberField extends NaturalFormattedNumberField {
    private PanelModel model;
    private String key;

    /**
     * Creates an empty <code>PanelNaturalFormattedNumberField</code>.
     */
    public PanelNaturalFormattedNumberField(LNFormattedTextField.Width size, NaturalFormattedNumber template, double lowerLimit, double upperLimit) {
        super(size, template, lowerLimit, upperLimit);
        // The maximum is set again after the super constructor, which already received the upper
        // limit.
        super.setMaxValue(upperLimit);
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates an empty <code>PanelNaturalFormattedNumberField</code>.
     */
    public PanelNaturalFormattedNumberField(NaturalFormattedNumber template, double lowerLimit, double upperLimit) {
        super(template, lowerLimit, upperLimit);
        super.setMaxValue(upperLimit);
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates an empty <code>PanelNaturalFormattedNumberField</code>.
     * No {@link PanelModel} is set. The method {@link #setModelAndKey}
     * has to be called to fill this field with content.
     */
    public PanelNaturalFormattedNumberField() {
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates an empty <code>PanelNaturalFormattedNumberField</code> with the given width and limits.
     */
    public PanelNaturalFormattedNumberField(LNFormattedTextField.Width size, double lowerLimit, double upperLimit) {
        // Passes a null template, leaving formatting to the superclass defaults.
        super(size, null, lowerLimit, upperLimit);
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates an empty <code>PanelNaturalFormattedNumberField</code> with the given limits.
     */
    public PanelNaturalFormattedNumberField(double lowerLimit, double upperLimit) {
        super.setMinValue(lowerLimit);
        super.setMaxValue(upperLimit);
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates a <code>PanelNaturalFormattedNumberField</code> and sets the model and key.
     */
    public PanelNaturalFormattedNumberField(PanelModel model, String key) {
        // The model is bound before the field listens for its own value changes, so the initial
        // value is not written back to the model.
        setModelAndKey(model, key);
        addPropertyChangeListener("value", listener);
    }

    /**
     * Sets the {@link PanelModel} and the key for the property.
     * 
     * @param model the model providing the property
     * @param key the key of the property to use
     */
    public void setModelAndKey(PanelModel model, String key) {
        if (model == null || key == null) throw new NullPointerException("null not allowed!");
        // Keys are compared by reference, so an equal but distinct key string rebinds anyway.
        if (model == this.model && this.key == key) return;
        // Registered for all properties, so removal uses the overload without a key.
        if (this.model != null) this.model.getPropertyChangeFacade().removePropertyChangeListener(listener);
        this.model = model;
        this.model.getPropertyChangeFacade().addPropertyChangeListener(listener);
        this.key = key;
        // The model value must be a FormattedNumber or null, or this cast throws.
        setFormattedNumber((FormattedNumber)this.model.get(this.key));
    }

    /**
     * One listener serves both directions: field edits go to the model, model changes for the key
     * come back to the field.
     */
    private PropertyChangeListener listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The equality check stops a write-back loop when the model echoes the value it just
            // received.
            if (evt.getSource() == PanelNaturalFormattedNumberField.this &&
                    ! Objects.equals(evt.getNewValue(), model.get(key))) {
                model.set(key, evt.getNewValue());
            }
            // The property name is checked because this listener hears every property of the
            // model.
            if (evt.getSource() == model && evt.getPropertyName().equals(key)){
                setFormattedNumber((FormattedNumber)evt.getNewValue());
            }
        }
    };

}
