package com.calnolio.lisa.widgets.field;

import org.jetbrains.annotations.NotNull;

/**
 * A field for a text of which only the characters a validator accepts may be typed.
 */
public class RestrictedStringField extends StringField {
    /**
     * Decides which characters may be typed.
     */
    @FunctionalInterface
    public interface Validator {
        boolean isValid(char c);
    }

    public RestrictedStringField(@NotNull Validator validator) {
        // Replaces the formatter the StringField constructor installed, so only characters the
        // validator accepts can be typed.
        setFormatter(new Formatter() {
            @Override
            boolean isValid(char ch) {
                return validator.isValid(ch);
            }
        });
    }
}
