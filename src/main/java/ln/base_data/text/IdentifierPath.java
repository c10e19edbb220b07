package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path of names, such as a dotted name or a window title path; a single line.
 */
public final class IdentifierPath extends UnicodeData<IdentifierPath> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL comes before TYPE because the Type constructor passes NIL to its super class.
     */
    public static final IdentifierPath NIL = new IdentifierPath();
    public static final Type TYPE = new Type();

    private IdentifierPath() {
        super(NIL_INSTANCE);
    }

    private IdentifierPath(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static IdentifierPath valueOf(@Nullable String value) {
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
    public static IdentifierPath tryValueOf(@Nullable String value) throws InvalidDataException {
        if (value == null || value.isEmpty()) return NIL;
        // Only the single-line rule of Text applies here; the value is not split at dots or
        // checked as names by isIdentifier.
        if (!(UnicodeUtil.isValidForText(value))) throw InvalidDataException.notParsable(value);
        return new IdentifierPath(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static IdentifierPath safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        // Input that is made up only of characters that get dropped leaves an empty string, and so
        // gives NIL.
        final String valid = UnicodeUtil.toText(value);
        return valid.isEmpty() ? NIL : new IdentifierPath(valid);
    }

    @Override
    @NotNull
    public DataType<IdentifierPath> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<IdentifierPath> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(105, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Bezeichnerpfad");
        }

        @Override
        @NotNull
        protected IdentifierPath create(@NotNull String value) throws InvalidDataException {
            // Parsed text goes through tryValueOf, so it meets the same rule and empty text gives
            // NIL.
            return tryValueOf(value);
        }
    }
}
