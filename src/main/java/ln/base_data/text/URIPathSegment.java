/*
 * Holds one segment of a URI path as a string value: it follows the single-line rules of Text and
 * may not hold '/'. The String factories check or repair the value, the CharSequence overload
 * hands its text to them, and Type rebuilds values through tryValueOf when decoding.
 */
package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One segment of a URI path: a single line without '/'.
 */
public final class URIPathSegment extends UnicodeData<URIPathSegment> {
    private static final long serialVersionUID = 1L;

    public static final URIPathSegment NIL = new URIPathSegment();
    public static final Type TYPE = new Type();

    private URIPathSegment() {
        super(NIL_INSTANCE);
    }

    private URIPathSegment(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static URIPathSegment valueOf(@Nullable String value) {
        try {
            return tryValueOf(value);
        } catch (InvalidDataException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Like {@link #valueOf(String)}, for any character sequence.
     */
    @NotNull
    public static URIPathSegment valueOf(@Nullable CharSequence value) {
        // null is passed on as a null String, which gives NIL.
        return valueOf(value == null ? null : value.toString());
    }

    /**
     * null and the empty string give NIL.
     */
    @NotNull
    public static URIPathSegment tryValueOf(@Nullable String value) throws InvalidDataException {
        if (value == null || value.isEmpty()) return NIL;
        // Both rules must hold; a slash anywhere, e.g. "a/b", makes the string unparsable, and so
        // does a line break.
        if (!(UnicodeUtil.isValidForText(value) && value.indexOf('/') < 0)) throw InvalidDataException.notParsable(value);
        return new URIPathSegment(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static URIPathSegment safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        // Line breaks become spaces before slashes are removed, so "a/b\nc" gives "ab c"; "/"
        // alone ends empty and gives NIL.
        final String valid = UnicodeUtil.toText(value).replace("/", "");
        return valid.isEmpty() ? NIL : new URIPathSegment(valid);
    }

    @Override
    @NotNull
    public DataType<URIPathSegment> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<URIPathSegment> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(110, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Pfadsegment");
        }

        @Override
        @NotNull
        protected URIPathSegment create(@NotNull String value) throws InvalidDataException {
            // Decoding ends here, so a stored string with a '/' fails with InvalidDataException.
            return tryValueOf(value);
        }
    }
}
