package ln.base_data.locale;

import ln.base_data.locale.dict.Dictionary;

import org.jetbrains.annotations.NotNull;

/**
 * A format context for showing data to the user: it also translates texts into its language.
 */
public interface DisplayDataFormatContext extends DataFormatContext {

    /**
     * The dictionary that translates texts into the language of this context.
     */
    @NotNull
    Dictionary getDictionary();
}
