package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The technical ID of an element, such as a column or a database; a single line.
 */
public final class ID extends UnicodeData<ID> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL comes before TYPE because the Type constructor passes NIL to its super class.
     */
    public static final ID NIL = new ID();
    public static final Type TYPE = new Type();

    private ID() {
        super(NIL_INSTANCE);
    }

    private ID(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static ID valueOf(@Nullable String value) {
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
    public static ID tryValueOf(@Nullable String value) throws InvalidDataException {
        if (value == null || value.isEmpty()) return NIL;
        // Checked by the same single-line rule as Text.
        if (!(UnicodeUtil.isValidForText(value))) throw InvalidDataException.notParsable(value);
        return new ID(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static ID safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        // Input that is made up only of characters that get dropped leaves an empty string, and so
        // gives NIL.
        final String valid = UnicodeUtil.toText(value);
        return valid.isEmpty() ? NIL : new ID(valid);
    }

    @Override
    @NotNull
    public DataType<ID> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<ID> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(106, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("ID");
        }

        @Override
        @NotNull
        protected ID create(@NotNull String value) throws InvalidDataException {
            // Parsed text goes through tryValueOf, so it meets the same rule and empty text gives
            // NIL.
            return tryValueOf(value);
        }
    }
}
