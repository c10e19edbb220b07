/*
 * String data type for the authority part of a URI. tryValueOf is the single check for both direct
 * construction and decoding, because Type.create calls it. It maps null or empty input to NIL and
 * rejects text containing '/'. Type ID is 531.
 */
package ln.base_data.uri;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;
import ln.base_data.text.UnicodeData;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The authority part of a URI: [user@]host[:port].
 */
public final class URIAuthority extends UnicodeData<URIAuthority> {
    private static final long serialVersionUID = 1L;

    public static final URIAuthority NIL = new URIAuthority();
    public static final Type TYPE = new Type();

    private URIAuthority() {
        super(NIL_INSTANCE);
    }

    private URIAuthority(@NotNull String value) {
        super(value);
    }

    /**
     * null and the empty string give NIL.
     */
    @NotNull
    public static URIAuthority tryValueOf(@Nullable String value) throws InvalidDataException {
        // java.net.URI.getAuthority returns null for e.g. mailto:x, so URI.getAuthority gives NIL
        // there.
        if (value == null || value.isEmpty()) return NIL;
        // Rejects a value when Text.tryValueOf gives NIL for it or when it contains '/', e.g.
        // "host/path". User, host and port are not checked separately.
        if (Text.tryValueOf(value).isNIL() || value.indexOf('/') >= 0) throw InvalidDataException.notParsable(value);
        return new URIAuthority(value);
    }

    @Override
    @NotNull
    public DataType<URIAuthority> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<URIAuthority> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(531, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("URI-Autorität");
        }

        @Override
        @NotNull
        protected URIAuthority create(@NotNull String value) throws InvalidDataException {
            // Decoded strings pass the same checks, so an empty decoded string becomes NIL.
            return tryValueOf(value);
        }
    }
}
