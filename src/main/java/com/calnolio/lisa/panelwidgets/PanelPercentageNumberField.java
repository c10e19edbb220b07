package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.field.LNFormattedTextField;
import com.calnolio.lisa.widgets.field.PercentageNumberField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

/**
 * <code>PercentageNumberField</code> for {@link PanelModel}s.
 * The panel must be provided with a {@link PanelModel} and a key.
 * <p>
 * The {@link PanelModel} can be set at construction or via the
 * {@link #setModelAndKey} method. The key is provided with the
 * {@link PanelModel}.
 */
public class PanelPercentageNumberField extends PercentageNumberField {
    private PanelModel model;
    private String key;

    
    
    /**
     * Creates a <code>PanelPercentageNumberField</code> with no model/key.
     */
    public PanelPercentageNumberField() {
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates an empty <code>PanelPercentageNumberField</code> with no model/key and the given limits.
     */
    public PanelPercentageNumberField(double lowerLimit, double upperLimit) {
        super(lowerLimit, upperLimit);
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates an empty <code>PanelPercentageNumberField</code> with no model/key, the given width and limits.
     */
    public PanelPercentageNumberField(LNFormattedTextField.Width size, double lowerLimit, double upperLimit) {
        // Passes a null template to the superclass.
        super(size, null, lowerLimit, upperLimit, true);
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates an unbounded <code>PanelPercentageNumberField</code> and sets the model and key.
     */
    public PanelPercentageNumberField(LNFormattedTextField.Width size, PercentageNumber template, PanelModel model, String key) {
        // Infinite limits leave the field unbounded.
        super(size, template, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, true);
        setModelAndKey(model, key);
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates a <code>PanelPercentageNumberField</code> and sets the model and key.
     */
    public PanelPercentageNumberField(PanelModel model, String key) {
        // The model is bound before listening to the field, so the initial value is not written
        // back to the model.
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
        // Keys are compared by reference, so an equal but distinct string rebinds anyway.
        if (model == this.model && this.key == key) return;
        if (this.model != null) this.model.getPropertyChangeFacade().removePropertyChangeListener(listener);
        this.model = model;
        this.model.getPropertyChangeFacade().addPropertyChangeListener(listener);
        this.key = key;
        
        // The model value must be a PercentageNumber or null, or this cast throws.
        setPercentageNumber((PercentageNumber)this.model.get(this.key));
        
    }

    private PropertyChangeListener listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Avoids writing back a value the model already holds; either value may be null.
            if (evt.getSource() == PanelPercentageNumberField.this &&
                    ! Objects.equals(evt.getNewValue(), model.get(key))) {
                model.set(key, evt.getNewValue());
            }
            // The listener hears every model property, so the name must match the key.
            if (evt.getSource() == model && evt.getPropertyName().equals(key)){
                setPercentageNumber((PercentageNumber)evt.getNewValue());
            }
        }
    };
    
}
