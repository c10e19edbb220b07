/*
 * Seven UI languages, each tying a LanguageTag to a flag symbol and a debit/credit code set.
 * toString returns the display name of the LanguageTag. getUILocale looks up the matching
 * translation service in UILocaleManager and throws if none is registered. getByString turns
 * stored text into a constant, folding regional variants into one language and falling back to
 * English.
 */
package com.calnolio.lisa.locale;

import com.calnolio.lisa.locale.spi.UITranslationService;

import ln.base_data.locale.LanguageTag;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

/**
 * The UI-Language, representing a {@link UITranslationService} that is used
 * to separate the database translation parts from the LISA-Inner-UI-Translation
 *
 */
public enum UILanguageTag {
    GERMAN(LanguageTag.de_DE, Symbol.LANGUAGE_DE, UIDebitCreditCode.DE),
    ENGLISH(LanguageTag.en_US, Symbol.LANGUAGE_EN, UIDebitCreditCode.EN),
    DUTCH(LanguageTag.nl_NL, Symbol.LANGUAGE_NL, UIDebitCreditCode.NL),
    FRENCH(LanguageTag.fr_FR, Symbol.LANGUAGE_FR, UIDebitCreditCode.FR),
    RUSSIAN(LanguageTag.ru_RU, Symbol.LANGUAGE_RU, UIDebitCreditCode.RU),
    CHINESE(LanguageTag.zh_CN, Symbol.LANGUAGE_ZH, UIDebitCreditCode.ZH),
    SPANISH(LanguageTag.es_ES, Symbol.LANGUAGE_ES, UIDebitCreditCode.ES),
    ;

    private final LanguageTag languageTag;
    private final Symbol symbol;
    private final UIDebitCreditCode debitCreditCode;

    UILanguageTag(LanguageTag languageTag, Symbol symbol, UIDebitCreditCode debitCreditCode) {
        this.languageTag = languageTag;
        this.symbol = symbol;
        this.debitCreditCode = debitCreditCode;
    }

    public Name getName() {
        return languageTag.getName();
    }

    @Override
    public String toString() {
        // The display text comes from the LanguageTag's name, not the constant, so valueOf cannot
        // parse it back; use name() for keys.
        return getName().stringValue();
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public LanguageTag getLanguageTag() {
        return languageTag;
    }

    public UIDebitCreditCode getUIDebitCreditCode() {
        return debitCreditCode;
    }

    /**
     * @return the corresponding {@link UITranslationService}
     */
    @NotNull
    public UITranslationService getUILocale() {
        UITranslationService service = UILocaleManager.getTranslationService(languageTag);
        // Turns a missing service into an IllegalArgumentException, so callers of this @NotNull
        // method never get null.
        if (service == null) {
            throw new IllegalArgumentException(String.format("No TranslationService for language %s", languageTag));
        }
        return service;
    }

    /**
     * E.g. "GERMAN_CH" gives GERMAN, "FRENCH" gives FRENCH through valueOf, and "fr" makes valueOf
     * throw, so ENGLISH is returned; a null tag passes the literal comparisons and valueOf throws
     * a NullPointerException, which is not caught.
     */
    public static UILanguageTag getByString(String tag) {
        if ("ENGLISH_US".equals(tag)) {
            return ENGLISH;
        } else if ("ENGLISH_GB".equals(tag)) {
            return ENGLISH;
        } else if ("GERMAN_DE".equals(tag)) {
            return GERMAN;
        } else if ("GERMAN_AT".equals(tag)) {
            return GERMAN;
        } else if ("GERMAN_CH".equals(tag)) {
            return GERMAN;
        } else {
            try {
                return UILanguageTag.valueOf(tag);
            } catch (IllegalArgumentException e) {
                return ENGLISH;
            }
        }
    }


}
