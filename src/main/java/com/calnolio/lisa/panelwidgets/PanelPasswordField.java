package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.field.LNPasswordField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.text.Password;
import ln.base_util.Util;

/**
 * A password field bound to an entry in a {@link PanelModel}.
 * <p>
 * The {@link PanelPasswordField} is bound to the entry via the
 * model itself and a key string. The current value of this entry
 * is converted to a {@link Password} and displayed in the field.
 * <p>
 * Changes in the field are written back to the model.
 */
public class PanelPasswordField extends LNPasswordField {

    private PanelModel model;
    private String key;

    /**
     * Converts between the edit string shown in the field and the Password value.
     */
    private final ValueFormatter.StringValueFormatter<Password> formatter;

    /**
     * Creates an empty <code>PanelPasswordField</code>.
     * No {@link PanelModel} is set. The method {@link #setModelAndKey}
     * has to be called to fill this field with content.
     */
    public PanelPasswordField() {
        this(new PasswordValueFormatter());
    }

    public PanelPasswordField(
            ValueFormatter.StringValueFormatter<Password> formatter) {
        this.formatter = formatter;
        // Listens for the field's own value events so edits reach the model.
        addPropertyChangeListener("value", listener);
    }

    /**
     * Creates a <code>PanelPasswordField</code> and sets the model and key.
     */
    public PanelPasswordField(PanelModel model, String key) {
        this();
        setModelAndKey(model, key);
    }

    public void setModelAndKey(PanelModel model, String key) {
        if (model == null || key == null) throw new NullPointerException("null not allowed!");
        // Unlike the sibling fields the key is compared with equals; on the first call this.key is
        // null, but this.model is null too, so the check short-circuits.
        if (model == this.model && this.key.equals(key)) return;
        if (this.model != null) this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, listener);
        this.model = model;
        this.key = key;
        this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, listener);
        Object newValue = this.model.get(this.key);
        setText(formatter.toEditString(toPassword(newValue)));
    }

    @Override
    public void commitEditing() {
        // The model is updated before the superclass finishes the edit.
        model.set(key, Password.valueOf(getPasswordString()));
        super.commitEditing();
    }

    @Override
    protected void fireValueChange() {
        // The old value is null, so every call fires an event.
        firePropertyChange("value", null, formatter.fromEditString(getPasswordString()));
    }

    private PropertyChangeListener listener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            if (evt.getSource() == PanelPasswordField.this &&
                    ! Util.equals(model.get(key), evt.getNewValue())) {
                model.set(key, toPassword(evt.getNewValue()));
            }

            if (evt.getSource() == model) {
                Password pwd = toPassword(evt.getNewValue());
                // Only rewrites the text when it differs, keeping the caret and current edit
                // intact.
                if (! Util.equals(getPasswordString(), pwd == null ? null : pwd.stringValue())) {
                    setText(formatter.toEditString(pwd));
                }
            }
        }
    };

    private Password toPassword(Object obj) {
        // Any value is taken by its text; null stays null.
        return Password.valueOf(obj == null ? null : obj.toString());
    }

    public static class PasswordValueFormatter implements ValueFormatter.StringValueFormatter<Password> {

        @Override
        public String toEditString(Password value) {
            // A null password is shown as an empty field.
            return (value == null) ? "" : value.stringValue();
        }

        @Override
        public Password fromEditString(String editString) {
            return Password.valueOf(editString);
        }
    }

}
