package ln.base_data.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The languages that texts of the program are written or translated in. NIL stands for no language.
 * A language tag is data, so it can be a key of a data map.
 */
public enum LanguageTag implements Data<LanguageTag> {
    /**
     * streamTo writes the ordinal, so stored data depends on this order. Add new languages only at
     * the end, and never reorder or remove one.
     */
    NIL(Locale.ROOT),
    de_DE(Locale.GERMANY),
    en_US(Locale.US),
    fr_FR(Locale.FRANCE),
    /**
     * Locale has no constants for these languages.
     */
    es_ES(new Locale("es", "ES")),
    nl_NL(new Locale("nl", "NL")),
    ru_RU(new Locale("ru", "RU")),
    zh_CN(Locale.CHINA);

    public static final Type TYPE = new Type();

    private final Locale locale;

    LanguageTag(@NotNull Locale locale) {
        this.locale = locale;
    }

    @NotNull
    public Locale getLocale() {
        return locale;
    }

    @Override
    public boolean isNIL() {
        return this == NIL;
    }

    @Override
    @NotNull
    public DataType<LanguageTag> getDataType() {
        return TYPE;
    }

    @Override
    @NotNull
    public Text format(@NotNull DataFormatContext context) {
        // A language shows its name in its own language, whatever the context's language is.
        return isNIL() ? Text.NIL : Text.valueOf(getName().stringValue());
    }

    /**
     * Writes the version byte, 0 for NIL, then the ordinal.
     */
    @Override
    public void streamTo(@NotNull OutputStream out) throws IOException {
        // write takes one byte, so at most 256 tags fit.
        out.write(isNIL() ? 0 : 1);
        if (!isNIL()) out.write(ordinal());
    }

    /**
     * The string form of the tag, e.g. "de_DE"; "" for NIL.
     */
    @Override
    @NotNull
    public String encode() {
        return TYPE.encode(this);
    }

    /**
     * The name of the language in the language itself, e.g. "Deutsch (Deutschland)".
     */
    @NotNull
    public Name getName() {
        return Name.safeValueOf(locale.getDisplayName(locale));
    }

    @NotNull
    public LanguageCode getLanguageCode() {
        return new LanguageCode(locale.getLanguage());
    }

    @NotNull
    public CountryCode getCountryCode() {
        return new CountryCode(locale.getCountry());
    }

    /**
     * The language named by the code of older locale files: a language code such as "de", or a
     * country code such as "us"; NIL if none fits.
     */
    @NotNull
    public static LanguageTag getLegacyLanguage(@Nullable String code) {
        // Language codes are tried before country codes, so "us" finds en_US only by country. A
        // null code matches nothing and gives NIL.
        for (LanguageTag tag : values()) {
            if (!tag.isNIL() && tag.locale.getLanguage().equalsIgnoreCase(code)) return tag;
        }
        for (LanguageTag tag : values()) {
            if (!tag.isNIL() && tag.locale.getCountry().equalsIgnoreCase(code)) return tag;
        }
        return NIL;
    }

    /**
     * An ISO 639 language code.
     */
    public static final class LanguageCode {
        private final String code;

        LanguageCode(@NotNull String code) {
            this.code = code;
        }

        @NotNull
        public String getLanguageCode() {
            return code;
        }
    }

    /**
     * An ISO 3166 country code.
     */
    public static final class CountryCode {
        private final String code;

        CountryCode(@NotNull String code) {
            this.code = code;
        }

        @NotNull
        public String getCountryCode() {
            return code;
        }
    }

    /**
     * The string form of a tag is its name, e.g. "de_DE".
     */
    public static final class Type extends AbstractDataType<LanguageTag> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(113, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Sprache");
        }

        @Override
        @NotNull
        protected LanguageTag decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            // read gives -1 at the end of the stream, which the range check also turns into an
            // IOException.
            final int ordinal = in.read();
            if (ordinal < 0 || ordinal >= values().length) throw new IOException("no language tag " + ordinal);
            return values()[ordinal];
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull LanguageTag object) {
            // Stored strings hold the constant name, so renaming a constant stops old strings from
            // decoding.
            return object.name();
        }

        @Override
        @NotNull
        protected LanguageTag decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                return valueOf(data);
            } catch (IllegalArgumentException e) {
                // valueOf matches the name exactly, case included; an unknown name becomes an
                // InvalidDataException.
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
