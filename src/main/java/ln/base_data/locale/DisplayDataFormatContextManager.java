package ln.base_data.locale;

import java.text.Collator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.TextBlock;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns data into the strings shown to the user, translated into the current language.
 */
public final class DisplayDataFormatContextManager {

    /**
     * One context per language, shared by all threads. computeIfAbsent on a ConcurrentHashMap
     * builds each one at most once.
     */
    private static final Map<LanguageTag, DisplayDataFormatContext> CONTEXTS = new ConcurrentHashMap<>();

    private DisplayDataFormatContextManager() {
    }

    /**
     * The given context if it translates already, else a context of its language with the
     * dictionary of the LocalizationService.
     */
    @NotNull
    public static DisplayDataFormatContext getDisplayDataFormatContext(@NotNull DataFormatContext context) {
        // A translating context is returned as it is, with its hints and chosen formats. For any
        // other context only its language is kept in the result.
        if (context instanceof DisplayDataFormatContext) return (DisplayDataFormatContext) context;
        return CONTEXTS.computeIfAbsent(context.getLanguage(),
                tag -> new DefaultDataFormatContext(tag, DefaultDataFormatContext.loadDictionary(tag)));
    }

    /**
     * The data as the user sees it in the current language; null and NIL give "". Text blocks keep
     * their line breaks.
     */
    @NotNull
    public static String toDisplayString(@Nullable Data data) {
        return toDisplayString(data, BaseLocaleManager.getDataFormatContext());
    }

    /**
     * The data as the user sees it, formatted and translated by the given context.
     */
    @NotNull
    public static String toDisplayString(@Nullable Data data, @NotNull DataFormatContext formatContext) {
        // Checked before a context is looked up, so null and NIL never load a dictionary.
        if (data == null || data.isNIL()) return "";
        final DisplayDataFormatContext context = getDisplayDataFormatContext(formatContext);
        // Plain text blocks are shown as they are, untranslated; only UI text blocks are
        // translated.
        if (data instanceof TextBlock) return ((TextBlock) data).stringValue();
        if (data instanceof UITextBlock) return ((UITextBlock) data).translate(context).stringValue();
        return data.format(context).stringValue();
    }

    /**
     * Like {@link #toDisplayString(Data)}, for data that is made only when it is shown.
     */
    @NotNull
    public static String toDisplayString(@NotNull Supplier<Data> data) {
        // The supplier is called once on each call.
        return toDisplayString(data.get());
    }

    /**
     * Compares the display strings of two values by the rules of the current language.
     */
    public static int compare(@Nullable Data data1, @Nullable Data data2) {
        // Uses the language current at the time of the call. Two values that both show as ""
        // compare as 0.
        return Collator.getInstance(BaseLocaleManager.getDataFormatContext().getLanguage().getLocale())
                .compare(toDisplayString(data1), toDisplayString(data2));
    }
}
