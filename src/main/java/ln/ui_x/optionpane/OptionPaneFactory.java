package ln.ui_x.optionpane;

import ln.base_data.Data;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the small standard dialogs that ask a question or tell a message. Each call waits for the answer.
 */
public interface OptionPaneFactory {
    /**
     * The kinds of messages; each is shown with its own icon.
     */
    enum MessageType {
        /**
         * Chosen by the caller on each call; the option pane shows the icon that goes with it.
         */
        INFORMATION_MESSAGE,
        QUESTION_MESSAGE,
        WARNING_MESSAGE,
        ERROR_MESSAGE,
        PLAIN_MESSAGE
    }

    /**
     * Sets the font of the option panes to the program's standard font.
     */
    void setOptionPaneFont();

    /**
     * @return whether Yes was chosen
     */
    boolean showYesNoDialog(@Nullable XWindow parent, @NotNull Data title, @NotNull Object message, @NotNull MessageType messageType);

    /**
     * Blocks until answered; unlike showYesNoDialog and showMessage, this takes the message as a
     * String, not as any Object.
     */
    @NotNull
    Answer showYesNoCancelDialog(@Nullable XWindow parent, @NotNull Data title, @NotNull String message);

    /**
     * @return YES for OK, CANCEL otherwise
     */
    @NotNull
    Answer showOKCancelDialog(@Nullable XWindow parent, @NotNull Data title, @NotNull String message);

    /**
     * Returns only after the message is dismissed, like every method here, so call it only where
     * waiting for the user is allowed.
     */
    void showMessage(@Nullable XWindow parent, @NotNull Data title, @NotNull Object message, @NotNull MessageType messageType);

    /**
     * @return the text entered, null if the dialog was canceled
     */
    @Nullable
    String showInputDialog(@Nullable XWindow parent, @NotNull Data title, @NotNull String message, @Nullable Object initialValue);

    /**
     * @return YES for the first of the given options, NO for the second, CANCEL for the third or none
     */
    @NotNull
    Answer showOptionDialog(@Nullable XWindow parent, @NotNull Data title, @NotNull String message,
                            @NotNull MessageType messageType, @NotNull String[] options);
}
