package ln.base_data.locale;

import java.util.Iterator;
import java.util.ServiceLoader;

import ln.base_data.Data;
import ln.base_data.i18n.LocalizationService;
import ln.base_data.locale.dict.DefaultDictionary;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A format context of a language and the dictionary into that language.
 */
public class DefaultDataFormatContext implements DisplayDataFormatContext {

    /**
     * German, the language the program's texts are written in, so it needs no dictionary.
     */
    public static final DefaultDataFormatContext DE = new DefaultDataFormatContext(LanguageTag.de_DE, new DefaultDictionary());

    private final LanguageTag languageTag;
    private final Dictionary dictionary;
    @Nullable
    private final DataFormatContainer formats;

    protected DefaultDataFormatContext(@NotNull LanguageTag languageTag, @NotNull Dictionary dictionary) {
        // Without formats, formatInChosenFormat always gives null.
        this(languageTag, dictionary, null);
    }

    private DefaultDataFormatContext(@NotNull LanguageTag languageTag, @NotNull Dictionary dictionary, @Nullable DataFormatContainer formats) {
        this.languageTag = languageTag;
        this.dictionary = dictionary;
        this.formats = formats;
    }

    /**
     * A context of the language, its dictionary and the formats the user chose.
     */
    @NotNull
    public static DefaultDataFormatContext of(@NotNull LanguageTag languageTag, @NotNull Dictionary dictionary, @NotNull DataFormatContainer formats) {
        return new DefaultDataFormatContext(languageTag, dictionary, formats);
    }

    /**
     * The dictionary into the given language from the LocalizationService found with
     * java.util.ServiceLoader, or an empty one if there is none.
     */
    @NotNull
    public static Dictionary loadDictionary(@NotNull LanguageTag languageTag) {
        // Each call loads the services anew; the manager keeps one context per language so that
        // this happens once per language.
        final Iterator<LocalizationService> services = ServiceLoader.load(LocalizationService.class).iterator();
        // Only the first service found is asked, even if there are more than one.
        return services.hasNext() ? services.next().getDictionary(languageTag) : new DefaultDictionary();
    }

    @Override
    @NotNull
    public LanguageTag getLanguage() {
        return languageTag;
    }

    /**
     * Dates, times and numbers in the chosen formats; other data, or no formats chosen, give null.
     */
    @Override
    @Nullable
    public Text formatInChosenFormat(@NotNull Data data) {
        // A null formats means no formats were chosen.
        return formats == null ? null : formats.formatIfPresent(data);
    }

    @Override
    @NotNull
    public Dictionary getDictionary() {
        return dictionary;
    }
}
