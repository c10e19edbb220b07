package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name as programs use it: a letter or underscore, then letters, digits and underscores.
 */
public final class Identifier extends UnicodeData<Identifier> {
    private static final long serialVersionUID = 1L;

    public static final Identifier NIL = new Identifier();
    public static final Type TYPE = new Type();

    private Identifier() {
        super(NIL_INSTANCE);
    }

    private Identifier(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static Identifier valueOf(@Nullable String value) {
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
    public static Identifier tryValueOf(@Nullable String value) throws InvalidDataException {
        if (value == null || value.isEmpty()) return NIL;
        if (!(isIdentifier(value))) throw InvalidDataException.notParsable(value);
        return new Identifier(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static Identifier safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        final String valid = value.replaceAll("[^\\p{L}\\p{Nd}_]", "_").replaceFirst("^(\\p{Nd})", "_$1");
        return valid.isEmpty() ? NIL : new Identifier(valid);
    }

    static boolean isIdentifier(@NotNull String value) {
        if (!Character.isLetter(value.codePointAt(0)) && value.charAt(0) != '_') return false;
        return value.codePoints().allMatch(c -> Character.isLetterOrDigit(c) || c == '_');
    }

    @Override
    @NotNull
    public DataType<Identifier> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<Identifier> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(104, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Bezeichner");
        }

        @Override
        @NotNull
        protected Identifier create(@NotNull String value) throws InvalidDataException {
            return tryValueOf(value);
        }
    }
}
