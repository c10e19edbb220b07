package ln.base_data.text;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name as programs use it, by the rules of Java identifiers, e.g. "$treePane" or "row_2", or such names joined by
 * dots as in a class name, e.g. "ln.application.Application".
 */
public final class Identifier extends UnicodeData<Identifier> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL comes before TYPE because the Type constructor passes NIL to its super class.
     */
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
        // One char more than the input leaves room for the '_' that may be put in front below.
        final StringBuilder valid = new StringBuilder(value.length() + 1);
        // Dots become '_' as well, so the result is never a dotted name: "a.b" gives "a_b", and
        // "TYPE_NAME (LN)" gives "TYPE_NAME__LN_".
        value.codePoints().forEach(c -> valid.appendCodePoint(Character.isJavaIdentifierPart(c) ? c : '_'));
        // A first character that cannot start an identifier gets a '_' in front, e.g. "2row" gives
        // "_2row".
        if (valid.length() > 0 && !Character.isJavaIdentifierStart(valid.codePointAt(0))) valid.insert(0, '_');
        return valid.length() == 0 ? NIL : new Identifier(valid.toString());
    }

    static boolean isIdentifier(@NotNull String value) {
        // Limit -1 keeps empty parts, so "a.", ".a" and "a..b" fail on the empty part.
        for (String part : value.split("\\.", -1)) {
            // The isEmpty test must come first, because codePointAt(0) throws on an empty part.
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.codePointAt(0))) return false;
            if (!part.codePoints().allMatch(Character::isJavaIdentifierPart)) return false;
        }
        return true;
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

        /**
         * Data of another type gives its identifier as by {@link #safeValueOf(String)}, e.g. a column name
         * like "TYPE_NAME (LN)".
         */
        @Override
        @NotNull
        protected Identifier convertNotNIL(@NotNull Data data) {
            // The other type's encoded string is cleaned, never parsed, so this conversion never
            // fails.
            return safeValueOf(data.getDataType().encode(data));
        }
    }
}
