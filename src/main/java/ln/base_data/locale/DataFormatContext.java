package ln.base_data.locale;

import org.jetbrains.annotations.NotNull;

/**
 * The settings that data values are formatted and parsed by: language and formats.
 */
public interface DataFormatContext {

    @NotNull
    LanguageTag getLanguage();
}
