package ln.base_data.locale.dict;

import ln.base_data.locale.LanguageTag;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * Translations into one language.
 */
public interface Dictionary {

    /**
     * The translation of a text written in the given language, or TextBlock.NIL if there is none.
     */
    @NotNull
    TextBlock translateIfPresent(@NotNull LanguageTag locale, @NotNull TextBlock textBlock);
}
