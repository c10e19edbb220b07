package com.calnolio.lisa.widgets.field;

import java.text.ParseException;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link StringField} that can validate its texts with custom validations.
 */
public final class ValidatableStringField extends StringField {
    /**
     * Create a ValidatableStringField.
     * <p>
     * Example:
     * <pre>{@code
     * ValidatableStringField numericField = new ValidatableStringField(
     *     // accept only [0-9] digits while editing
     *     Character::isDigit,
     *     // but only allow whole 10-digit numbers upon commit
     *     s -> s.matches("\\d{10}"),
     *     "please enter a valid 10-digit number."
     * );
     * }</pre>
     *
     * @param withinEditValidator   a predicate that determines whether a character is allowed
     *                              within an edit box (while still incomplete)
     * @param atCommitValidator     a predicate that validates an entered full text input,
     *                              usually after an enter was pressed
     * @param atCommitErrorMessage  the error message to display when the text is deemed invalid
     *                              by {@code atCommitValidator}
     */
    public ValidatableStringField(@NotNull Predicate<Character> withinEditValidator,
                                  @NotNull Predicate<String> atCommitValidator,
                                  @NotNull String atCommitErrorMessage) {
        super(WIDTH_LARGE_TEXT_FIELD);
        setFormatter(new ValidatingFormatter(withinEditValidator, atCommitValidator, atCommitErrorMessage));
    }

    /**
     * Formatter that defers both per-keystroke and commit validation to the supplied predicates.
     */
    private class ValidatingFormatter extends Formatter {
        @NotNull
        private final Predicate<Character> charValidator;
        @NotNull
        private final Predicate<String> stringValidator;
        @NotNull
        private final String errorMessage;

        public ValidatingFormatter(@NotNull Predicate<Character> charValidator,
                                   @NotNull Predicate<String> stringValidator,
                                   @NotNull String errorMessage) {
            this.charValidator = charValidator;
            this.stringValidator = stringValidator;
            this.errorMessage = errorMessage;
        }

        @Override
        String valueToEditString(Object value) {
            // Non-string values, null included, give null rather than an empty edit text.
            if (value instanceof String) {
                return (String) value;
            }
            return null;
        }

        @Override
        Object editStringToValue(String text) throws ParseException {
            // Text is returned unchanged when valid; otherwise the given message is the
            // ParseException text with error offset 0.
            if (stringValidator.test(text)) {
                return text;
            }
            throw new ParseException(errorMessage, 0);
        }

        @Override
        boolean isValid(char ch) {
            // Called per typed character, so this predicate sees incomplete input and must not
            // depend on the whole text.
            return charValidator.test(ch);
        }
    }
}
