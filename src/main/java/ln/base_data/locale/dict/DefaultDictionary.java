/*
 * Answers every lookup with no translation; DefaultDataFormatContext uses it for German and when
 * no LocalizationService is found.
 */
package ln.base_data.locale.dict;

import ln.base_data.locale.LanguageTag;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * A dictionary without translations.
 */
public class DefaultDictionary implements Dictionary {

    @Override
    @NotNull
    public TextBlock translateIfPresent(@NotNull LanguageTag locale, @NotNull TextBlock textBlock) {
        // NIL is the Dictionary contract's sign for "no translation".
        return TextBlock.NIL;
    }
}
