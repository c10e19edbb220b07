/*
 * Holds a password as a string value whose only rule is that it is not empty: every factory method
 * accepts any other string, line breaks and control characters included. Formatting for the user
 * gives the same row of asterisks each time, while stringValue and the encoded form give the
 * password itself.
 */
package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A password. It is shown to the user only as asterisks.
 */
public final class Password extends UnicodeData<Password> {
    private static final long serialVersionUID = 1L;

    public static final Password NIL = new Password();
    public static final Type TYPE = new Type();

    private Password() {
        super(NIL_INSTANCE);
    }

    private Password(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static Password valueOf(@Nullable String value) {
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
    public static Password tryValueOf(@Nullable String value) throws InvalidDataException {
        if (value == null || value.isEmpty()) return NIL;
        // The condition is constant, so this line never throws and any non-empty string is
        // accepted.
        if (!(true)) throw InvalidDataException.notParsable(value);
        return new Password(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static Password safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        // The string is taken as it is; only null and the empty string map to NIL.
        final String valid = value;
        return valid.isEmpty() ? NIL : new Password(valid);
    }

    @NotNull
    public static Password of(@NotNull char[] value) {
        // Builds a String from the characters, so an empty array gives NIL; the array itself is
        // left as it is.
        return valueOf(new String(value));
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull ln.base_data.locale.DataFormatContext context) {
        // The same eight asterisks for every length, so the formatted text shows neither the
        // characters nor how many there are.
        return Text.valueOf("********");
    }

    @Override
    @NotNull
    public DataType<Password> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<Password> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(107, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Kennwort");
        }

        @Override
        @NotNull
        protected Password create(@NotNull String value) throws InvalidDataException {
            return tryValueOf(value);
        }
    }
}
