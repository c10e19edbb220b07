package ln.base_locale;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;

import org.jetbrains.annotations.NotNull;

/**
 * Translation and data formatting in one language.
 */
public interface BaseTranslationService {

    /**
     * The context that data values of this language are formatted and parsed by.
     */
    @NotNull
    DataFormatContext getDataFormatContext();

    /**
     * The language of this service.
     */
    @NotNull
    default LanguageTag getLanguageTag() {
        // The language is that of the data format context, so both always agree.
        return getDataFormatContext().getLanguage();
    }
}
