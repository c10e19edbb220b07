package ln.base_data.locale;

import java.util.Iterator;
import java.util.ServiceLoader;

import ln.base_data.i18n.LocalizationService;
import ln.base_data.locale.dict.DefaultDictionary;
import ln.base_data.locale.dict.Dictionary;

import org.jetbrains.annotations.NotNull;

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

    protected DefaultDataFormatContext(@NotNull LanguageTag languageTag, @NotNull Dictionary dictionary) {
        this.languageTag = languageTag;
        this.dictionary = dictionary;
    }

    /**
     * The dictionary into the given language from the LocalizationService found with
     * java.util.ServiceLoader, or an empty one if there is none.
     */
    @NotNull
    public static Dictionary loadDictionary(@NotNull LanguageTag languageTag) {
        final Iterator<LocalizationService> services = ServiceLoader.load(LocalizationService.class).iterator();
        return services.hasNext() ? services.next().getDictionary(languageTag) : new DefaultDictionary();
    }

    @Override
    @NotNull
    public LanguageTag getLanguage() {
        return languageTag;
    }

    @Override
    @NotNull
    public Dictionary getDictionary() {
        return dictionary;
    }
}
