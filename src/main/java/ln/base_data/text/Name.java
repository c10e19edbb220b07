/*
 * Holds a plain single-line name as a string value. The factory methods check or clean the string
 * by the same text rules as Text, and null or empty input gives the shared NIL. Type rebuilds
 * values through tryValueOf when decoding. A plain name is the same in every language, so both
 * NameData methods return the value itself.
 */
package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name of something, a single line like {@link Text}.
 */
public final class Name extends UnicodeData<Name> implements NameData<Name> {
    private static final long serialVersionUID = 1L;

    public static final Name NIL = new Name();
    public static final Type TYPE = new Type();

    private Name() {
        super(NIL_INSTANCE);
    }

    private Name(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static Name valueOf(@Nullable String value) {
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
    public static Name tryValueOf(@Nullable String value) throws InvalidDataException {
        // A null or empty string never reaches the constructor, so every non-NIL Name holds at
        // least one character.
        if (value == null || value.isEmpty()) return NIL;
        if (!(UnicodeUtil.isValidForText(value))) throw InvalidDataException.notParsable(value);
        return new Name(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static Name safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        // Line breaks become spaces and other characters a text can't hold are dropped, e.g.
        // "North\nSide" gives "North Side"; a string of only dropped characters ends empty and
        // gives NIL.
        final String valid = UnicodeUtil.toText(value);
        return valid.isEmpty() ? NIL : new Name(valid);
    }

    @Override
    @NotNull
    public Name translateToName() {
        // A plain name needs no translation, so it is its own name in the current language.
        return this;
    }

    @Override
    @NotNull
    public Name getGlobalName() {
        return this;
    }

    @Override
    @NotNull
    public DataType<Name> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<Name> implements NameDataType<Name> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(102, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Name");
        }

        @Override
        @NotNull
        protected Name create(@NotNull String value) throws InvalidDataException {
            // Decoding from a stream or a string ends here, so stored strings pass the same check
            // and fail with InvalidDataException when not valid.
            return tryValueOf(value);
        }
    }
}
