package com.calnolio.lisa.locale;

import com.calnolio.lisa.locale.spi.UILocaleManagerService;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.widgets.util.MnemonicalText;

import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_locale.BaseLocaleManagerService;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Access to the UI language and formats. The global settings of the user hold unless the current thread has its own
 * value set (see {@link LanguageAndFormattingContext}). Everything is taken from the one {@link UILocaleManagerService}
 * found with java.util.ServiceLoader; the instances of this class only hand it on, so the base layer may create its
 * own one as its {@link BaseLocaleManagerService}.
 */
public final class UILocaleManager implements BaseLocaleManagerService {

    /**
     * Marks the character after it as the mnemonic of a text, e.g. "&_OK".
     */
    private static final String MNEMONIC_MARKER = "&_";

    private static final UILocaleManager INSTANCE = new UILocaleManager();

    /**
     * Static, so all instances, including those the base layer creates, share the one service.
     */
    private static volatile UILocaleManagerService service;

    public UILocaleManager() {
    }

    @NotNull
    public static UILocaleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The service, found and initialized on first use.
     */
    @NotNull
    static UILocaleManagerService getService() {
        // The volatile field and a second read under the lock let only one thread load the
        // service; later calls skip the lock. initService runs before the service is stored, so no
        // thread sees one uninitialised. With no provider, nothing is stored, and every call
        // throws and tries again.
        UILocaleManagerService result = service;
        if (result == null) {
            synchronized (UILocaleManager.class) {
                result = service;
                if (result == null) {
                    // Only the first provider found is used; any others are ignored.
                    result = ServiceLoader.load(UILocaleManagerService.class).findFirst()
                            .orElseThrow(() -> new IllegalStateException("No UILocaleManagerService registered"));
                    result.initService();
                    service = result;
                }
            }
        }
        return result;
    }

    // ----- settings of the user, and of the current thread where it has them

    @NotNull
    @Override
    public DataFormatContext getDataFormatContext() {
        return getService().getDataFormatContext();
    }

    @NotNull
    public FontSize getUIFontSize() {
        return getService().getUIFontSize();
    }

    @NotNull
    public List<UILanguageTag> getChoosableUILanguages() {
        return getService().getChoosableUILanguages();
    }

    @NotNull
    public Map<String, Object> getUILanguageAndFormattingAsMap() {
        return getService().getUILanguageAndFormattingAsMap();
    }

    /**
     * Takes the language and formats of the map, as {@link #getUILanguageAndFormattingAsMap()} gives them, changed,
     * and tells all registered {@link Localizable}s.
     */
    public void updateBy(@NotNull Map<String, Object> settings) {
        getService().updateBy(settings);
    }

    /**
     * Switches the user to the given language with its usual formats, and tells all registered
     * {@link Localizable}s.
     */
    public void updateByUILanguageTag(@NotNull UILanguageTag uiLanguageTag) {
        getService().updateByUILanguageTag(uiLanguageTag);
    }

    /**
     * The given localizable is told of each change of language or formats as long as it is in use elsewhere.
     */
    public void addLocalizableWeakReference(@NotNull Localizable localizable) {
        getService().addLocalizableWeakReference(localizable);
    }

    /**
     * The translation service of the current thread's language and formats.
     */
    @NotNull
    public static UITranslationService getTranslationService() {
        // false: values set for the current thread replace the user's.
        return getService().getTranslationService(false);
    }

    /**
     * @return the translation service of the given language with its usual formats, or null if there is none
     */
    @Nullable
    public static UITranslationService getTranslationService(@NotNull LanguageTag languageTag) {
        return getService().getUITranslationService(languageTag);
    }

    @NotNull
    public static UITranslationService getUILocale() {
        return getTranslationService();
    }

    @NotNull
    public static UITimeFormat getUITimeFormat() {
        return getTranslationService().getTimeFormat();
    }

    @NotNull
    public static UIDateFormat getUIDateFormat() {
        return getTranslationService().getUIDateFormat();
    }

    @NotNull
    public static UINumberFormat getUINumberFormat() {
        return getTranslationService().getUINumberFormat();
    }

    @NotNull
    public static UINegativeNumberFormat getUINegativeNumberFormat() {
        return getTranslationService().getUINegativeNumberFormat();
    }

    @NotNull
    public static UIDebitCreditCode getUIDebitCreditCode() {
        return getService().getUIDebitCreditCode();
    }

    /**
     * Translates the given text into the current language and takes the mnemonic marked in it out of the text:
     * "&amp;_OK" gives "OK" with mnemonic 'O'. A text without a mark has the mnemonic '\0'.
     */
    @NotNull
    public static MnemonicalText translateMnemonicalText(@NotNull Data text) {
        final String translated = DisplayDataFormatContextManager.toDisplayString(text, getTranslationService().getDataFormatContext());
        final int marker = translated.indexOf(MNEMONIC_MARKER);
        // With no marker, or a marker at the very end with nothing after it, the text stays as is
        // with '\0'. Only the first marker counts. Example: "Sa&_ve" has its marker at 2, giving
        // "Sa" + "ve" = "Save" with 'v' from index 4.
        if (marker < 0 || marker + MNEMONIC_MARKER.length() >= translated.length()) {
            return new MnemonicalText(translated, '\0');
        }
        return new MnemonicalText(translated.substring(0, marker) + translated.substring(marker + MNEMONIC_MARKER.length()),
                translated.charAt(marker + MNEMONIC_MARKER.length()));
    }

    // ----- values set for the current thread only; null where none is set

    @Nullable
    public static UILanguageTag getThreadUILanguage() {
        return getService().getThreadUILanguageTag();
    }

    /**
     * @param uiLanguageTag the language of the current thread, null for that of the user
     * @return the value set before
     */
    @Nullable
    public static UILanguageTag setThreadUILanguage(@Nullable UILanguageTag uiLanguageTag) {
        // The old value is returned so the caller can restore it, e.g. in a finally block.
        return getService().setThreadUILanguageTag(uiLanguageTag);
    }

    @Nullable
    public static UIDateFormat getThreadUIDateFormat() {
        return getService().getThreadUIDateFormat();
    }

    @Nullable
    public static UIDateFormat setThreadUIDateFormat(@Nullable UIDateFormat dateFormat) {
        return getService().setThreadUIDateFormat(dateFormat);
    }

    @Nullable
    public static UINumberFormat getThreadUINumberFormat() {
        return getService().getThreadUINumberFormat();
    }

    @Nullable
    public static UINumberFormat setThreadUINumberFormat(@Nullable UINumberFormat numberFormat) {
        return getService().setThreadUINumberFormat(numberFormat);
    }

    @Nullable
    public static UINegativeNumberFormat getThreadUINegativeNumberFormat() {
        return getService().getThreadUINegativeNumberFormat();
    }

    @Nullable
    public static UINegativeNumberFormat setThreadUINegativeNumberFormat(@Nullable UINegativeNumberFormat negativeNumberFormat) {
        return getService().setThreadUINegativeNumberFormat(negativeNumberFormat);
    }
}
