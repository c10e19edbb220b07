package com.calnolio.lisa.locale;

import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.locale.uilangueandformatting.UILanguageAndFormattingCapable;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The UI language together with the date, number and negative number format it is shown with. There is one
 * predefined locale for each {@link UILanguageTag}, with the formats usual for that language; {@link
 * #withFormats(UIDateFormat, UINumberFormat, UINegativeNumberFormat)} gives the same language with other formats.
 */
public final class UILocale implements UITranslationService {

    /**
     * All predefined locales go through the four-argument constructor, so each shows negatives
     * with the minus sign.
     */
    public static final UILocale German = new UILocale(UILanguageTag.GERMAN, UIDateFormat.DD_MM_YYYY_DOTTED,
            UINumberFormat.DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, new UITimeFormatDayFirst());
    public static final UILocale English_US = new UILocale(UILanguageTag.ENGLISH, UIDateFormat.MM_DD_YYYY_SLASHED,
            UINumberFormat.COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR, new UITimeFormatMonthFirst());
    public static final UILocale Dutch = new UILocale(UILanguageTag.DUTCH, UIDateFormat.DD_MM_YYYY_HYPHENATED,
            UINumberFormat.DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, new UITimeFormatDayFirstShort());
    public static final UILocale French = new UILocale(UILanguageTag.FRENCH, UIDateFormat.DD_MM_YYYY_SLASHED,
            UINumberFormat.SPACE_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, new UITimeFormatDayFirstCompact());
    public static final UILocale Russian = new UILocale(UILanguageTag.RUSSIAN, UIDateFormat.DD_MM_YYYY_DOTTED,
            UINumberFormat.SPACE_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, new UITimeFormatDayFirst());
    public static final UILocale SimplifiedChinese = new UILocale(UILanguageTag.CHINESE, UIDateFormat.YYYY_MM_DD_HYPHENATED,
            UINumberFormat.COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR, new UITimeFormatNumeric());
    public static final UILocale Spanish = new UILocale(UILanguageTag.SPANISH, UIDateFormat.DD_MM_YYYY_SLASHED,
            UINumberFormat.DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, new UITimeFormatSpanish());

    /**
     * The lookups walk this list in order and return the first match. It is also the order the
     * user is offered.
     */
    private static final List<UILocale> PREDEFINED = List.of(German, English_US, Dutch, French, Russian, SimplifiedChinese, Spanish);

    @NotNull
    private final UILanguageTag languageTag;
    @NotNull
    private final UIDateFormat dateFormat;
    @NotNull
    private final UINumberFormat numberFormat;
    @NotNull
    private final UINegativeNumberFormat negativeNumberFormat;
    @NotNull
    private final UITimeFormat timeFormat;

    /**
     * Built on first use, as it needs the dictionary of the language.
     */
    private volatile DataFormatContext dataFormatContext;

    private UILocale(@NotNull UILanguageTag languageTag, @NotNull UIDateFormat dateFormat,
            @NotNull UINumberFormat numberFormat, @NotNull UITimeFormat timeFormat) {
        this(languageTag, dateFormat, numberFormat, UINegativeNumberFormat.MINUS_SIGN, timeFormat);
    }

    private UILocale(@NotNull UILanguageTag languageTag, @NotNull UIDateFormat dateFormat,
            @NotNull UINumberFormat numberFormat, @NotNull UINegativeNumberFormat negativeNumberFormat,
            @NotNull UITimeFormat timeFormat) {
        this.languageTag = languageTag;
        this.dateFormat = dateFormat;
        this.numberFormat = numberFormat;
        this.negativeNumberFormat = negativeNumberFormat;
        this.timeFormat = timeFormat;
    }

    /**
     * The locale the program starts with when nothing else is configured.
     */
    @NotNull
    public static UILocale getDefaultUILocale() {
        return German;
    }

    /**
     * @return the predefined locales, one for each language the user can choose
     */
    @NotNull
    public static UILocale[] getChoosableUILocales() {
        // Each call gives a new array, so callers may change it without touching PREDEFINED.
        return PREDEFINED.toArray(new UILocale[0]);
    }

    /**
     * @param key the key of a predefined locale, as {@link #getKey()} gives it
     * @return that locale, or the {@link #getDefaultUILocale() default} one for an unknown key
     */
    @NotNull
    public static UILocale getUILocale(@Nullable String key) {
        // getKey never returns null, so a null key matches nothing and falls through to the
        // default, as an unknown key does.
        for (UILocale locale : PREDEFINED) {
            if (locale.getKey().equals(key)) {
                return locale;
            }
        }
        return getDefaultUILocale();
    }

    /**
     * @return the predefined locale of the given language, or null if there is none
     */
    @Nullable
    public static UILocale getUILocale(@NotNull LanguageTag languageTag) {
        for (UILocale locale : PREDEFINED) {
            // Compared with ==, so only the very LanguageTag instance a predefined locale holds
            // matches.
            if (locale.getLanguageTag() == languageTag) {
                return locale;
            }
        }
        return null;
    }

    /**
     * @return this locale's language with the given formats (this locale itself if they are its own)
     */
    @NotNull
    public UILocale withFormats(@NotNull UIDateFormat dateFormat, @NotNull UINumberFormat numberFormat,
            @NotNull UINegativeNumberFormat negativeNumberFormat) {
        // The time format is not a parameter, so the result always keeps this locale's time
        // format. Returning this keeps the predefined instance and its cached data format context.
        if (dateFormat == this.dateFormat && numberFormat == this.numberFormat
                && negativeNumberFormat == this.negativeNumberFormat) {
            return this;
        }
        return new UILocale(languageTag, dateFormat, numberFormat, negativeNumberFormat, timeFormat);
    }

    /**
     * The key of the language, e.g. "uilocale_de"; see {@link ModelLocaleManager#getUILocaleKey(LanguageTag)}.
     */
    @NotNull
    @Override
    public String getKey() {
        // The key depends on the language only, so a locale from withFormats has the same key as
        // its predefined one. getUILocale(String) then gives back the predefined one.
        return ModelLocaleManager.getUILocaleKey(getLanguageTag());
    }

    @NotNull
    @Override
    public LanguageTag getLanguageTag() {
        return languageTag.getLanguageTag();
    }

    @NotNull
    @Override
    public Locale getLocale() {
        return getLanguageTag().getLocale();
    }

    @NotNull
    @Override
    public LanguageTag getDocumentLanguageTag() {
        return getLanguageTag();
    }

    @NotNull
    @Override
    public DataFormatContext getDataFormatContext() {
        // Two threads may both build a context; the last write wins. Both are built from the same
        // final fields, and volatile publishes the stored one whole.
        DataFormatContext context = this.dataFormatContext;
        if (context == null) {
            context = UILanguageAndFormattingCapable.buildDataFormatContext(languageTag, dateFormat, numberFormat,
                    negativeNumberFormat);
            this.dataFormatContext = context;
        }
        return context;
    }

    @NotNull
    @Override
    public UITimeFormat getTimeFormat() {
        return timeFormat;
    }

    /**
     * Orders objects by their text as shown in this language (data in this locale's formats), by the rules of
     * the language; null comes first.
     */
    @NotNull
    @Override
    public <T> Comparator<T> getObjectComparator() {
        // nullsFirst wraps the whole comparator, so null never reaches toDisplayString.
        return Comparator.nullsFirst(Comparator.comparing(this::toDisplayString, getCollator()));
    }

    @NotNull
    private String toDisplayString(@NotNull Object object) {
        // Data objects sort by their text in this locale's formats, so their order can change with
        // the formats.
        return object instanceof Data ? DisplayDataFormatContextManager.toDisplayString((Data) object, getDataFormatContext())
                : object.toString();
    }

    @NotNull
    @Override
    public UILanguageTag getUILanguageTag() {
        return languageTag;
    }

    @NotNull
    @Override
    public UIDateFormat getUIDateFormat() {
        return dateFormat;
    }

    @NotNull
    @Override
    public UINumberFormat getUINumberFormat() {
        return numberFormat;
    }

    @NotNull
    @Override
    public UINegativeNumberFormat getUINegativeNumberFormat() {
        return negativeNumberFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UILocale)) {
            return false;
        }
        final UILocale that = (UILocale) o;
        // The time format is left out, so two locales that differ only in it are equal.
        return languageTag == that.languageTag && dateFormat == that.dateFormat && numberFormat == that.numberFormat
                && negativeNumberFormat == that.negativeNumberFormat;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal locales hash alike.
        return ((languageTag.hashCode() * 31 + dateFormat.hashCode()) * 31 + numberFormat.hashCode()) * 31
                + negativeNumberFormat.hashCode();
    }

    @Override
    public String toString() {
        // Locales from withFormats print the same as the predefined locale of their language, e.g.
        // "uilocale_de".
        return getKey();
    }
}
