package ln.base_data.locale;

import java.util.Arrays;
import java.util.List;

import ln.base_data.locale.dict.Dictionary;

import org.jetbrains.annotations.NotNull;

/**
 * A format context that adds format hints to another context and leaves all else to it.
 */
public class CascadingDataFormatContext implements DisplayDataFormatContext {

    private final DataFormatContext parent;
    private final List<FormatHint> hints;

    public CascadingDataFormatContext(@NotNull DataFormatContext parent, @NotNull FormatHint... hints) {
        this.parent = parent;
        // Copied so later changes to the caller's array don't alter the hints. A null hint makes
        // List.copyOf throw.
        this.hints = List.copyOf(Arrays.asList(hints));
    }

    @Override
    @NotNull
    public LanguageTag getLanguage() {
        return parent.getLanguage();
    }

    /**
     * The dictionary of the parent, or of the parent's language.
     */
    @Override
    @NotNull
    public Dictionary getDictionary() {
        // Goes through the manager, since the parent may not translate; then the cached context of
        // its language supplies the dictionary.
        return DisplayDataFormatContextManager.getDisplayDataFormatContext(parent).getDictionary();
    }

    @Override
    public boolean hasFormatHint(@NotNull FormatHint hint) {
        // Each with() wraps the previous context, so a chain sees the hints of every level.
        return hints.contains(hint) || parent.hasFormatHint(hint);
    }

    /**
     * A way of formatting that data types may offer, e.g. short month names.
     */
    public interface FormatHint {
    }
}
