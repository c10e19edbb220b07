/*
 * Holds an e-mail address as Unicode data, built through three factories of different strictness:
 * tryValueOf checks the string and throws InvalidDataException, valueOf turns that into
 * IllegalArgumentException, and safeValueOf only strips whitespace and checks nothing further. The
 * type parses strings through tryValueOf.
 */
package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An e-mail address: a local part, '@' and a domain, without spaces.
 */
public final class EMailAddress extends UnicodeData<EMailAddress> {
    private static final long serialVersionUID = 1L;

    public static final EMailAddress NIL = new EMailAddress();
    public static final Type TYPE = new Type();

    private EMailAddress() {
        super(NIL_INSTANCE);
    }

    private EMailAddress(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static EMailAddress valueOf(@Nullable String value) {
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
    public static EMailAddress tryValueOf(@Nullable String value) throws InvalidDataException {
        // Only null and "" give NIL; a string of spaces is not empty and fails the check below.
        if (value == null || value.isEmpty()) return NIL;
        // The whole string must match: "a@b" passes, while "a@b@c", "a b@c" and "@b" fail.
        if (!(value.matches("[^@\\s]+@[^@\\s]+"))) throw InvalidDataException.notParsable(value);
        return new EMailAddress(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static EMailAddress safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        // Removes all whitespace and nothing else: "a b@c" becomes "ab@c", and a string without
        // '@' is kept as it is.
        final String valid = value.replaceAll("\\s", "");
        return valid.isEmpty() ? NIL : new EMailAddress(valid);
    }

    @Override
    @NotNull
    public DataType<EMailAddress> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<EMailAddress> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(108, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("E-Mail-Adresse");
        }

        @Override
        @NotNull
        protected EMailAddress create(@NotNull String value) throws InvalidDataException {
            return tryValueOf(value);
        }
    }
}
