package ln.base_data.locale;

import java.util.Locale;

import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The languages that texts of the program are written or translated in. NIL stands for no language.
 */
public enum LanguageTag {
    NIL(Locale.ROOT),
    de_DE(Locale.GERMANY),
    en_US(Locale.US),
    fr_FR(Locale.FRANCE),
    es_ES(new Locale("es", "ES")),
    nl_NL(new Locale("nl", "NL")),
    ru_RU(new Locale("ru", "RU")),
    zh_CN(Locale.CHINA);

    private final Locale locale;

    LanguageTag(@NotNull Locale locale) {
        this.locale = locale;
    }

    @NotNull
    public Locale getLocale() {
        return locale;
    }

    public boolean isNIL() {
        return this == NIL;
    }

    /**
     * The string form of the tag, e.g. "de_DE"; "NIL" for NIL.
     */
    @NotNull
    public String encode() {
        return name();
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
}
