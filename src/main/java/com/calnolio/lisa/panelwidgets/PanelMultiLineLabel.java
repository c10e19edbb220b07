package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.MultiLineLabel;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * Label to display <code>MultiLineText</code>s via a {@link PanelModel}.
 * The panel must be provided with a {@link PanelModel} and a key.
 * <p>
 * The {@link PanelModel} can be set at construction or via the
 * {@link #setModelAndKey} method. The key is provided with the
 * {@link PanelModel}.
 */
public class PanelMultiLineLabel extends MultiLineLabel {
    /** The panels {@link PanelModel}. */
    private PanelModel model;

    /** The current key for the model. */
    private String key;

    /**
     * Listener is registered for the current key only, but the key is checked again because events
     * carry the property name and the key may be replaced by setModelAndKey.
     */
    private PropertyChangeListener listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals(key)) {
                applyValue(evt.getNewValue());
            }
        }
    };

    /**
     * Shown instead of the model value whenever that value is null; must not be null itself.
     */
    @NotNull
    private Data nullText = Text.NIL;
    /**
     * Null means the null case keeps whatever foreground is currently set.
     */
    private Color nullForeground = null;
    private Color normalForeground = Color.black;

    /**
     * Creates an empty <code>PanelMultiLineLabel</code>.
     * No {@link PanelModel} is set.
     * The method {@link #setModelAndKey} has to be called
     * to fill this label with content.
     */
    public PanelMultiLineLabel() {}

    /**
     * Creates a new <code>PanelMultiLineLabel</code> and binds it to
     * the given {@link PanelModel} and with the given key to the model.
     * 
     * @param model the model to which the value to display is bound
     * @param key the key of the corresponding model entry
     */
    public PanelMultiLineLabel(PanelModel model, String key) {
        setModelAndKey(model, key);
    }

    /**
     * Sets the {@link PanelModel} and the key for the model.
     * 
     * @param model the model to which the value to display is bound
     * @param key the key of the corresponding model entry
     */
    public void setModelAndKey(PanelModel model, String key) {
        // Detach from the old model and key before the fields change, since removal needs the old
        // key to find the registration.
        removeListener();
        this.model = model;
        this.key = key;
        addListener();
        // Shows the current model value at once, so the label never waits for the first change
        // event.
        applyValue(this.model.get(this.key));
    }

    /**
     * Set the value to display when the values of the model is
     * <em>null</em>.
     *
     * @param text the text to display
     */
    public void setDisplayTextCaseNull(@NotNull Data text) {
        nullText = text;
        // Only refreshes the text when the bound value is already null; otherwise the new text
        // appears on the next null value.
        if (model != null && model.get(key) == null) setText(nullText);
    }

    /** {@inheritDoc}
     * <p>
     * Sets the foreground <em>only</em>, if the value is not
     * <em>null</em>.
     */
    @Override
    public void setForeground(Color color) {
        // Routed through the normal colour so that a caller's colour is remembered and not lost
        // when a null value switches to the null colour.
        setNormalForeground(color);
    }

    /**
     * Set the normal foreground color. The color is only
     * applied if the model's value is not <em>null</em>.
     * If the there is no {@link PanelModel} set yet, or if the
     * model's value is not <em>null</em>, the normal foreground
     * is immediately applied.
     * 
     * @param color the new normal foreground
     */
    public void setNormalForeground(Color color) {
        normalForeground = color;
        // Without a model there is no null value to protect, so the colour is applied directly.
        if (model == null || model.get(key) != null) super.setForeground(normalForeground);
    }

    /**
     * Sets the foreground when the model's value is <em>null</em>.
     * If the value is already <em>null</em>, the foreground is
     * immediately applied.
     *
     * @param color the new foreground color for <em>null</em> values
     */
    public void setForegroundColorCaseNull(Color color) {
        nullForeground = color;
        if (model != null && model.get(key) == null) super.setForeground(nullForeground);
    }

    /**
     * Single place that maps a model value to text and colour; null picks the null text and
     * optional null colour, anything else its toString form with the normal colour.
     */
    private void applyValue(Object newValue) {
        if (newValue == null) {
            setText(nullText);
            if (nullForeground != null) super.setForeground(nullForeground);
        }
        else {
            setText(TextBlock.safeValueOf(newValue.toString()));
            super.setForeground(normalForeground);
        }
    }

    private void addListener() {
        model.getPropertyChangeFacade().addPropertyChangeListener(key, listener);
    }

    private void removeListener() {
        // Nothing is registered before the first model is set.
        if (model == null) return;
        model.getPropertyChangeFacade().removePropertyChangeListener(key, listener);
    }

}
