package ln.base_data.exception;

import java.io.IOException;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * An I/O exception that carries its message as data.
 */
public class LNIOException extends IOException implements LNException {
    private static final long serialVersionUID = 1L;

    private final Data messageData;

    /**
     * For subclasses that give their message by overriding {@link #getMessageData()}; the default
     * message is the class name.
     */
    protected LNIOException() {
        // null marks "no message given"; getMessageData then falls back to the class name.
        this.messageData = null;
    }

    public LNIOException(@NotNull Data messageData) {
        this.messageData = messageData;
    }

    public LNIOException(@NotNull Data messageData, Throwable cause) {
        super(cause);
        this.messageData = messageData;
    }

    /**
     * Takes the message from the cause.
     */
    public LNIOException(@NotNull Throwable cause) {
        // With a null cause the message is TextBlock.NIL.
        this(LNException.getMessageDataFrom(cause), cause);
    }

    @Override
    @NotNull
    public Data getMessageData() {
        // getClass gives the runtime class, so a subclass falls back to its own name.
        return messageData != null ? messageData : Text.valueOf(getClass().getName());
    }

    @Override
    public String getMessage() {
        // The message is formatted anew on each call rather than stored.
        return DisplayDataFormatContextManager.toDisplayString(getMessageData());
    }
}
