package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.field.LNFormattedTextField;
import com.calnolio.lisa.widgets.field.StringField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.text.Name;
import ln.base_data.text.Text;

/**
 * Text field bound to a model.
 *
 * @apiviz.owns com.calnolio.lisa.panelwidgets.ValueFormatter.StringValueFormatter
 */
public class PanelStringField extends StringField
{
    /**
     * The model and key stay null until setModelAndKey is called; edits made before then reach the
     * listener with a null model.
     */
    private PanelModel model;
    private String key;
    private final ValueFormatter.StringValueFormatter formatter;

    public PanelStringField()
    {
        this(new DefaultStringValueFormatter());
    }

    /**
     * Constructor, which sets a ValueFormatter
     * @param formatter the ValueFormatter to use
     */
    public PanelStringField(ValueFormatter.StringValueFormatter formatter)
    {
        // The formatter is stored before the listener is registered, because the listener uses it
        // on every "value" change.
        this.formatter = formatter;
        addPropertyChangeListener("value", modelListener);
    }

    /**
     * Constructor which sets the model and key.
     * @param model the model to bind
     * @param key the key to bind
     */
    public PanelStringField(PanelModel model, String key)
    {
        this();
        setModelAndKey(model, key);
    }


    public PanelStringField(PanelModel model, String key, ValueFormatter.StringValueFormatter formatter)
    {
        this(formatter);
        setModelAndKey(model, key);
    }

    /**
     * Constructor which sets text field width and model key.
     * @param model the model to bind
     * @param key the key to bind
     * @param width the width of the text field
     */
    public PanelStringField(PanelModel model, String key, LNFormattedTextField.Width width)
    {
        // This constructor does not chain to this(formatter), so it repeats the formatter setup
        // and listener registration itself.
        super(width);
        this.formatter = new DefaultStringValueFormatter();
        setModelAndKey(model, key);
        addPropertyChangeListener("value", modelListener);
    }

    /**
     * Set the model to which to bind and the key which to use in order to get/set the information from/to the model
     * @param model the model
     * @param key the key
     */
    public void setModelAndKey(PanelModel model, String key)
    {
        if(model==null || key==null)
            throw new NullPointerException("null not allowed!");
        // Compares key by reference, so an equal but distinct key string still rebinds and reloads
        // the value.
        if(model == this.model && this.key == key) return;

        // Unregister from the old key first, otherwise the old model would keep pushing values
        // into this field.
        if(this.model != null)
            this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
        this.model = model;
        this.key = key;
        this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, modelListener);

        // Pull the current model value right away so the field shows it without waiting for a
        // change event.
        Object newValue = this.model.get(this.key);
        String str = formatter.toEditString(newValue);
        setStringValue(str);
    }

    /**
     * Handles both directions: edits from this field go to the model, and model changes come back
     * to the field.
     */
    private PropertyChangeListener modelListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(final PropertyChangeEvent ev)
        {
            // Only events fired by this field are written to the model; model events are handled
            // below.
            if(ev.getSource()==PanelStringField.this)
            {
                String newString = (String)ev.getNewValue();
                // Throws NullPointerException if the field reports a null value; surrounding
                // spaces never reach the model.
                newString = newString.trim();
                Object newValue = formatter.fromEditString(newString);
                model.set(key, newValue);
            }
            if(ev.getSource()==model)
            {
                String valString = formatter.toEditString(ev.getNewValue());
                setStringValue(valString);
            }
        }
    };

    public static class NameValueFormatter implements ValueFormatter.StringValueFormatter<Name>
    {
        @Override
        public String toEditString(Name value)
        {
            // A null Name is shown as an empty field.
            return value==null ? "" : value.stringValue();
        }

        @Override
        public Name fromEditString(String editString)
        {
            return Name.valueOf(editString);
        }
    }

    public static class TextValueFormatter implements ValueFormatter.StringValueFormatter<Text>
    {
        @Override
        public String toEditString(Text value)
        {
            return value==null ? "" : value.stringValue();
        }

        @Override
        public Text fromEditString(String editString)
        {
            return Text.safeValueOf(editString);
        }
    }

    /**
     * Passes strings through unchanged, so the model holds the trimmed edit string.
     */
    public static class DefaultStringValueFormatter implements ValueFormatter.StringValueFormatter<String>
    {
        @Override
        public String toEditString(String value)
        {
            return value;
        }

        @Override
        public String fromEditString(String editString)
        {
            return editString;
        }

    }


}
