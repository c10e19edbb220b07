/*
 * Holds a URI scheme as a string value: a letter followed by letters, digits, '+', '-' and '.'.
 * The regular expressions use Java's default ASCII-only classes, so letters outside ASCII are
 * neither accepted nor kept. tryValueOf checks the whole string, safeValueOf strips it down to a
 * valid form, and Type rebuilds values through tryValueOf when decoding.
 */
package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The scheme of a URI: a letter, then letters, digits, '+', '-' and '.'.
 */
public final class URIScheme extends UnicodeData<URIScheme> {
    private static final long serialVersionUID = 1L;

    public static final URIScheme NIL = new URIScheme();
    public static final Type TYPE = new Type();

    private URIScheme() {
        super(NIL_INSTANCE);
    }

    private URIScheme(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static URIScheme valueOf(@Nullable String value) {
        try {
            return tryValueOf(value);
        } catch (InvalidDataException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * null and the empty string give NIL.
     */
    @NotNull
    public static URIScheme tryValueOf(@Nullable String value) throws InvalidDataException {
        if (value == null || value.isEmpty()) return NIL;
        // matches needs the whole string to fit, so "http:" is rejected for its colon and "1x" for
        // its leading digit.
        if (!(value.matches("\\p{Alpha}[\\p{Alnum}+.-]*"))) throw InvalidDataException.notParsable(value);
        return new URIScheme(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static URIScheme safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        // First every character outside the allowed set goes, then everything before the first
        // letter, so "9my-app:" gives "my-app" and "123" gives NIL.
        final String valid = value.replaceAll("[^\\p{Alnum}+.-]", "").replaceFirst("^[^\\p{Alpha}]+", "");
        return valid.isEmpty() ? NIL : new URIScheme(valid);
    }

    /**
     * The scheme of the program's own links.
     */
    public static final URIScheme LN = valueOf("ln");

    @Override
    @NotNull
    public DataType<URIScheme> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<URIScheme> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(111, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Schema");
        }

        @Override
        @NotNull
        protected URIScheme create(@NotNull String value) throws InvalidDataException {
            // Decoding ends here, so a stored scheme is checked by the same pattern.
            return tryValueOf(value);
        }
    }
}
