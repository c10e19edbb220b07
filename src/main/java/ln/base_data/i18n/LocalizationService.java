package ln.base_data.i18n;

import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.Dictionary;

import org.jetbrains.annotations.NotNull;

/**
 * Service (found with java.util.ServiceLoader) that gives the dictionaries of the program's texts.
 */
public interface LocalizationService {

    /**
     * The dictionary that translates into the given language.
     */
    @NotNull
    Dictionary getDictionary(LanguageTag language);
}
