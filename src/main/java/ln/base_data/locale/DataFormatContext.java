package ln.base_data.locale;

import ln.base_data.Data;
import ln.base_data.locale.CascadingDataFormatContext.FormatHint;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings that data values are formatted and parsed by: language and formats.
 */
public interface DataFormatContext {

    @NotNull
    LanguageTag getLanguage();

    /**
     * The data formatted by this context.
     */
    @NotNull
    default Text format(@NotNull Data data) {
        // The data decides how it is formatted; this context supplies the language, hints and
        // chosen formats it asks for.
        return data.format(this);
    }

    /**
     * The data in the format the user chose for its kind, or null if this context has none for it.
     */
    @Nullable
    default Text formatInChosenFormat(@NotNull Data data) {
        // By default a context has no chosen formats.
        return null;
    }

    /**
     * This context with the given hints added, e.g. to show month names short.
     */
    @NotNull
    default DataFormatContext with(@NotNull FormatHint... hints) {
        // The new context asks this one for any hint it lacks, so hints already present here are
        // kept.
        return new CascadingDataFormatContext(this, hints);
    }

    /**
     * Whether values are to be formatted in the way the hint names.
     */
    default boolean hasFormatHint(@NotNull FormatHint hint) {
        // By default a context has no hints.
        return false;
    }
}
