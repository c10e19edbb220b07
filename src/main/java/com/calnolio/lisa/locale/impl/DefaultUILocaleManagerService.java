package com.calnolio.lisa.locale.impl;

import com.calnolio.lisa.locale.FontSize;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UIDebitCreditCode;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.spi.UILocaleManagerService;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.locale.uilangueandformatting.ApplicationConfigUILanguageAndFormattingHolder;

import java.util.List;
import java.util.Map;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The {@link UILocaleManagerService} of the program: the settings of the user, starting with the
 * {@link UILocale#getDefaultUILocale() default locale}, and the values set for single threads, each of which
 * takes precedence over the user's one.
 */
public class DefaultUILocaleManagerService implements UILocaleManagerService {

    private final LocaleFormatHolder threadFormats = new LocaleFormatHolder();
    private final LocalizableRegistry localizables = new LocalizableRegistry();

    /**
     * Changed only under the monitor of this service; the translation service is rebuilt from it on change.
     */
    @NotNull
    private ApplicationConfigUILanguageAndFormattingHolder settings =
            new ApplicationConfigUILanguageAndFormattingHolder(UILocale.getDefaultUILocale());
    /**
     * volatile, so reads outside the monitor see the latest locale that settingsChanged stored.
     */
    @NotNull
    private volatile UITranslationService translationService = UILocale.getDefaultUILocale();

    @Override
    public void initService() {
        // nothing to prepare: the settings start with the default locale
    }

    @Override
    public void startup() {
        // nothing to start
    }

    @Override
    public void prepareShutdown() {
        // nothing to stop first
    }

    @Override
    public void shutdownService() {
        // Only the localizables are dropped; the user's settings and the thread values stay.
        this.localizables.clear();
    }

    @Override
    public String getStatus() {
        return this.localizables.describe("UI language " + this.translationService.getUILanguageTag());
    }

    // ----- the current context

    /**
     * The context of the current thread where it has all its values set, else that of its translation service.
     */
    @NotNull
    @Override
    public DataFormatContext getDataFormatContext() {
        final DataFormatContext threadContext = this.threadFormats.getDataFormatContext();
        return threadContext != null ? threadContext : getTranslationService(false).getDataFormatContext();
    }

    /**
     * @param ignoreTransient true for the user's translation service, false for that of the current thread, whose
     *                        own values replace those of the user
     */
    @NotNull
    @Override
    public UITranslationService getTranslationService(boolean ignoreTransient) {
        final UITranslationService global = this.translationService;
        if (ignoreTransient) {
            return global;
        }
        final UILanguageTag language = this.threadFormats.getLanguageTag();
        final UIDateFormat dateFormat = this.threadFormats.getDateFormat();
        final UINumberFormat numberFormat = this.threadFormats.getNumberFormat();
        final UINegativeNumberFormat negativeNumberFormat = this.threadFormats.getNegativeNumberFormat();
        // With no thread value set, the user's service itself is returned and no locale is built.
        if (language == null && dateFormat == null && numberFormat == null && negativeNumberFormat == null) {
            return global;
        }
        // Each unset thread value is taken from the user's. Example: a thread set to French only,
        // with German for the user, gets French with the dotted date and comma decimal of German.
        // The time format always comes from the language's predefined locale.
        return UILocale.getUILocale(language != null ? language.getLanguageTag() : global.getLanguageTag()).withFormats(
                dateFormat != null ? dateFormat : global.getUIDateFormat(),
                numberFormat != null ? numberFormat : global.getUINumberFormat(),
                negativeNumberFormat != null ? negativeNumberFormat : global.getUINegativeNumberFormat());
    }

    @NotNull
    @Override
    public UITranslationService getUITranslationService() {
        return getTranslationService(true);
    }

    @Nullable
    @Override
    public UITranslationService getUITranslationService(LanguageTag languageTag) {
        return UILocale.getUILocale(languageTag);
    }

    @NotNull
    @Override
    public UIDebitCreditCode getUIDebitCreditCode() {
        // Follows the current thread's language where it has one set.
        return getTranslationService(false).getUILanguageTag().getUIDebitCreditCode();
    }

    // ----- the settings of the user

    @NotNull
    @Override
    public synchronized UIDateFormat getUIDateFormat() {
        return this.settings.getUIDateFormat();
    }

    @NotNull
    @Override
    public synchronized FontSize getUIFontSize() {
        return this.settings.getUIFontSize();
    }

    @NotNull
    @Override
    public synchronized Map<String, Object> getUILanguageAndFormattingAsMap() {
        return this.settings.getUILanguageAndFormattingAsMap();
    }

    @NotNull
    @Override
    public List<UILanguageTag> getChoosableUILanguages() {
        // Lists every UILanguageTag value, not only those with a predefined locale.
        return List.of(UILanguageTag.values());
    }

    /**
     * Takes the language with the formats of its predefined locale; the font size stays.
     */
    @Override
    public void updateByUILanguageTag(@NotNull UILanguageTag uiLanguageTag) {
        final UILocale locale = UILocale.getUILocale(uiLanguageTag.getLanguageTag());
        synchronized (this) {
            final FontSize fontSize = this.settings.getUIFontSize();
            // A new holder resets all formats to the usual ones of the language, so the font size
            // is read before and set again.
            this.settings = new ApplicationConfigUILanguageAndFormattingHolder(locale);
            this.settings.setUIFontSize(fontSize);
            // Must run under the monitor after the change, so translationService matches the
            // settings.
            settingsChanged();
        }
        // Localizables are told outside the monitor, so their callbacks can call back into this
        // service without holding its lock. Between the change and the notice, another thread may
        // already have changed the settings again.
        notifyLocalizableWeakReferences();
    }

    /**
     * @param settings the values as {@link #getUILanguageAndFormattingAsMap()} gives them, changed
     */
    @Override
    public void updateBy(Map<String, Object> settings) {
        synchronized (this) {
            this.settings.updateBy(settings);
            settingsChanged();
        }
        notifyLocalizableWeakReferences();
    }

    private void settingsChanged() {
        // The language and formats come from the settings; the time format comes from the
        // language's predefined locale.
        this.translationService = UILocale.getUILocale(this.settings.getUILanguageTag().getLanguageTag()).withFormats(
                this.settings.getUIDateFormat(), this.settings.getUINumberFormat(), this.settings.getUINegativeNumberFormat());
    }

    // ----- values of the current thread

    @Override
    public UINumberFormat getThreadUINumberFormat() {
        return this.threadFormats.getNumberFormat();
    }

    @Override
    public UINumberFormat setThreadUINumberFormat(UINumberFormat newNumberFormat) {
        return this.threadFormats.setNumberFormat(newNumberFormat);
    }

    @Override
    public UINegativeNumberFormat getThreadUINegativeNumberFormat() {
        return this.threadFormats.getNegativeNumberFormat();
    }

    @Override
    public UINegativeNumberFormat setThreadUINegativeNumberFormat(UINegativeNumberFormat newNegativeNumberFormat) {
        return this.threadFormats.setNegativeNumberFormat(newNegativeNumberFormat);
    }

    @Override
    public UIDateFormat getThreadUIDateFormat() {
        return this.threadFormats.getDateFormat();
    }

    @Override
    public UIDateFormat setThreadUIDateFormat(UIDateFormat newDateFormat) {
        return this.threadFormats.setDateFormat(newDateFormat);
    }

    @Override
    public UILanguageTag getThreadUILanguageTag() {
        return this.threadFormats.getLanguageTag();
    }

    @Override
    public UILanguageTag setThreadUILanguageTag(UILanguageTag uiLanguageTag) {
        return this.threadFormats.setLanguageTag(uiLanguageTag);
    }

    // ----- localizables

    @Override
    public void notifyLocalizableWeakReferences() {
        this.localizables.notifyLocaleChanged();
    }

    @Override
    public void cleanupReferences() {
        this.localizables.expungeStaleReferences();
    }

    @Override
    public void addLocalizableWeakReference(Localizable localizable) {
        this.localizables.register(localizable);
    }
}
