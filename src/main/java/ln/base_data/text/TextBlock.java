/*
 * Holds user text of one or more lines as a string value; unlike Text it accepts LF, CR and the
 * Unicode line and paragraph separators besides tab. Formatting uses the base class, which passes
 * the string through Text.safeValueOf, so the formatted form is one line with each break turned
 * into a space.
 */
package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text of one or more lines for the user.
 */
public final class TextBlock extends UnicodeData<TextBlock> implements TextData<TextBlock> {
    private static final long serialVersionUID = 1L;

    public static final TextBlock NIL = new TextBlock();
    public static final Type TYPE = new Type();

    private TextBlock() {
        super(NIL_INSTANCE);
    }

    private TextBlock(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static TextBlock valueOf(@Nullable String value) {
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
    public static TextBlock tryValueOf(@Nullable String value) throws InvalidDataException {
        if (value == null || value.isEmpty()) return NIL;
        // Breaks and tabs are allowed; any other character a text block can't hold, such as NUL,
        // rejects the whole string.
        if (!(UnicodeUtil.isValidForTextBlock(value))) throw InvalidDataException.notParsable(value);
        return new TextBlock(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static TextBlock safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        final String valid = UnicodeUtil.toTextBlock(value);
        return valid.isEmpty() ? NIL : new TextBlock(valid);
    }

    @Override
    @NotNull
    public DataType<TextBlock> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<TextBlock> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(101, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Textblock");
        }

        @Override
        @NotNull
        protected TextBlock create(@NotNull String value) throws InvalidDataException {
            // Decoding ends here, so stored strings are checked again by tryValueOf.
            return tryValueOf(value);
        }
    }
}
