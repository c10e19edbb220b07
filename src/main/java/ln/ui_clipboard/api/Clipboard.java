package ln.ui_clipboard.api;

import org.jetbrains.annotations.NotNull;

/**
 * The clipboard that the user interface copies to and pastes from.
 */
public interface Clipboard {

    /** @return the text on the clipboard, empty when it holds none */
    @NotNull String getText();

    /**
     * Replaces whatever the clipboard held before.
     */
    void setText(@NotNull String text);
}
