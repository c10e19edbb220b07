package com.calnolio.lisa.locale;

import com.calnolio.lisa.locale.spi.UITranslationService;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/**
 * A Manager for reading and writing the ModelLocale of the current thread.
 *
 * The Model-Locale may be separated from the UI-locale, e.g. if one want to see something in English even
 * though he works with system set to german.
 */
public class ModelLocaleManager extends AbstractApplicationComponent {

    /**
     * The static key for APPLICATION_LOCALE_MANAGER
     */
    public static final ApplicationComponentID APPLICATION_COMPONENT_ID = ApplicationComponentID.createWithApplicationComponentClass(ModelLocaleManager.class);

    /**
     * Each thread holds its own key; it is null until it is set on that thread.
     */
    private static final ThreadLocal<String> threadModelLocaleKey = new ThreadLocal<>();

    /** The database global name */
    public static final UIName GLOBAL_NAME = UIName.DE("Elementname");

    /** The global symbol */
    public static final Symbol GLOBAL_SYMBOL = Symbol.EARTH_16;

    /** The global key */
    public static final String GLOBAL_KEY = "____ global_key___";

    public static final String UILOCALE_PREFIX = "uilocale_";

    /**
     * Reads the running ModelLocaleManager-Instance from the {@link Application#getApplicationComponent(ApplicationComponentID)}.
     *
     * @return The ModelLocaleManager
     */
    public static ModelLocaleManager getInstance() {
        // The cast fails if the registered component is not a ModelLocaleManager.
        return (ModelLocaleManager) Application.getApplicationComponent(APPLICATION_COMPONENT_ID);
    }

    /**
     * Returns null on a thread that has never set a key.
     */
    public static String getThreadModelLocaleKey() {
        return threadModelLocaleKey.get();
    }

    public static void setThreadModelLocaleKey(String threadModelLocaleKey) {
        ModelLocaleManager.threadModelLocaleKey.set(threadModelLocaleKey);
    }

    /**
     * Returns the reserved key of a corresponding UILocale, e.g. for LanguageTag = {@code LanguageTag.en_US} the key will be {@code uilocale_us}
     *
     * @param languageTag - for which the key should be returned
     * @return the key for model locale used for the given language tag
     */
    public static String getUILocaleKey(LanguageTag languageTag) {
        // Only en_US is recognised by its country code; any other tag with the same country code
        // also gets "uilocale_us".
        if(languageTag.getCountryCode().equals(LanguageTag.en_US.getCountryCode())) {
            return UILOCALE_PREFIX + "us";
        } else {
            // For example, a German tag yields "uilocale_" followed by its language code.
            return UILOCALE_PREFIX + languageTag.getLanguageCode().getLanguageCode();
        }
    }

    /**
     * The NameData is translated first and then rendered with the same context.
     */
    public final String translateToString(long codeID, @NotNull NameData name, @NotNull DataFormatContext context) {
        return DisplayDataFormatContextManager.toDisplayString(translate(codeID, name, context), context);
    }

    public final String translateToString(long codeID, @NotNull NameData name, UITranslationService uiTranslationService) {
        return translateToString(codeID, name, uiTranslationService.getDataFormatContext());
    }
    /**
     * Translates a {@link NameData} in order to show it to the user, e.g. in the UI.
     *
     * @param codeID The ID of the code
     * @param toTranslate The {@link NameData} to view
     * @param dataFormatContext The {@link DataFormatContext} to use
     * @return A {@link UIName} translated to the display format context of the given {@link DataFormatContext};
     * any other {@link NameData} is returned unchanged.
     */
    public NameData translate(long codeID, @NotNull NameData toTranslate, @NotNull DataFormatContext dataFormatContext) {
        // Only a UIName is translated; any other NameData is returned unchanged.
        if (toTranslate instanceof UIName) {
            return ((UIName) toTranslate).translate(DisplayDataFormatContextManager.getDisplayDataFormatContext(dataFormatContext));
        }else {
            return toTranslate;
        }
    }

    @NotNull
    public NameData translate(long codeID, @NotNull NameData toTranslate, UITranslationService uiTranslationService) {
        return translate(codeID, toTranslate, uiTranslationService.getDataFormatContext());
    }

    /**
     * The key is fixed to GLOBAL_KEY, so setting it is not supported.
     */
    public void setKey(String key) {
        throw new UnsupportedOperationException();
    }

    /**
     * Always returns GLOBAL_KEY, whatever setThreadModelLocaleKey has stored.
     */
    public String getKey() {
        return GLOBAL_KEY;
    }

    protected void executeStart() {
        //TODO: NOP for now
    }

    protected void executePrepareStop() {
        //TODO: NOP for now
    }

    protected void executeStop() {
        //TODO: NOP for now
    }

    @Override
    public String getStatus() {
        return "ModelLocaleManager is operational!!";
    }
}
