/*
 * Holds a single line of user text as a string value, checked or cleaned by the UnicodeUtil text
 * rules: tab is allowed, but line breaks and control, format, private-use, surrogate and
 * unassigned characters are not. valueOf throws, tryValueOf reports InvalidDataException and
 * safeValueOf repairs the string; all three map null and empty to the shared NIL.
 */
package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A single line of text for the user: no line breaks and no control characters but tab.
 */
public final class Text extends UnicodeData<Text> implements TextData<Text> {
    private static final long serialVersionUID = 1L;

    public static final Text NIL = new Text();
    public static final Type TYPE = new Type();

    private Text() {
        super(NIL_INSTANCE);
    }

    private Text(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static Text valueOf(@Nullable String value) {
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
    public static Text tryValueOf(@Nullable String value) throws InvalidDataException {
        if (value == null || value.isEmpty()) return NIL;
        if (!(UnicodeUtil.isValidForText(value))) throw InvalidDataException.notParsable(value);
        return new Text(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static Text safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        // Each line break becomes one space, so "a\r\nb" gives "a  b" with two spaces; a string of
        // only dropped characters gives NIL.
        final String valid = UnicodeUtil.toText(value);
        return valid.isEmpty() ? NIL : new Text(valid);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // The value already is a valid Text, so it is returned as it is instead of being cleaned
        // again as the base class does.
        return this;
    }

    @Override
    @NotNull
    public DataType<Text> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<Text> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(100, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Text");
        }

        @Override
        @NotNull
        protected Text create(@NotNull String value) throws InvalidDataException {
            // Decoding ends here, so a stored string holding a line break fails with
            // InvalidDataException.
            return tryValueOf(value);
        }
    }
}
