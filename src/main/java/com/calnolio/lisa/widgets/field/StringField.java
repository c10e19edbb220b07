package com.calnolio.lisa.widgets.field;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A field for a text; any character may be typed.
 */
public class StringField extends LNFormattedTextField {
    public StringField() {
        this(WIDTH_SMALL_TEXT_FIELD);
    }

    public StringField(@NotNull Width width) {
        super(width);
        // The empty anonymous Formatter overrides nothing, which keeps any character typeable, as
        // the class comment states.
        setFormatter(new Formatter() {
        });
    }

    public StringField(@Nullable String text) {
        this();
        setStringValue(text);
    }

    /**
     * @return the text of the field, "" for none
     */
    public @NotNull String getStringValue() {
        Object value = getValue();
        // A null value reads as "", so callers never get null.
        return value == null ? "" : value.toString();
    }

    /**
     * @param text the text of the field, null for none ("")
     */
    public void setStringValue(@Nullable String text) {
        // null is stored as "", so getStringValue returns "" for it.
        setValue(text == null ? "" : text);
    }
}
