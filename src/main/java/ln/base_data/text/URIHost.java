package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The host part of a URI: a host name, an IPv4 address or an IPv6 address in brackets.
 */
public final class URIHost extends UnicodeData<URIHost> {
    private static final long serialVersionUID = 1L;

    public static final URIHost NIL = new URIHost();
    /**
     * Declared after NIL, because the Type constructor hands NIL to its super class; in the other
     * order it would get null.
     */
    public static final Type TYPE = new Type();

    private URIHost() {
        super(NIL_INSTANCE);
    }

    private URIHost(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static URIHost valueOf(@Nullable String value) {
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
    public static URIHost tryValueOf(@Nullable String value) throws InvalidDataException {
        if (value == null || value.isEmpty()) return NIL;
        // matches needs the whole string to fit one alternative: a name of letters, digits, '.',
        // '_' and '-', or a bracketed run of hex digits, ':' and '.'.
        if (!(value.matches("[\\p{L}\\p{Nd}._-]+|\\[[0-9A-Fa-f:.]+\\]"))) throw InvalidDataException.notParsable(value);
        return new URIHost(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static URIHost safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        // A valid bracketed address is kept whole, brackets and all.
        if (value.matches("\\[[0-9A-Fa-f:.]+\\]")) return new URIHost(value);
        // Brackets are among the dropped characters, so "[zz]" gives "zz" and "!" alone gives NIL.
        final String valid = value.replaceAll("[^\\p{L}\\p{Nd}._-]", "");
        return valid.isEmpty() ? NIL : new URIHost(valid);
    }

    @Override
    @NotNull
    public DataType<URIHost> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<URIHost> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(109, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Host");
        }

        @Override
        @NotNull
        protected URIHost create(@NotNull String value) throws InvalidDataException {
            return tryValueOf(value);
        }
    }
}
