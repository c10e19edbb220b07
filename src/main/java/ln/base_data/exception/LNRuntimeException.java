/*
 * Unchecked exception that carries its message as a data value. getMessage renders that value
 * through DisplayDataFormatContextManager, so the plain Java message always follows the data.
 */
package ln.base_data.exception;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the unchecked exceptions that carry their message as data.
 */
public class LNRuntimeException extends RuntimeException implements LNException {
    private static final long serialVersionUID = 1L;

    private final Data messageData;

    public LNRuntimeException(@NotNull Data messageData) {
        this.messageData = messageData;
    }

    public LNRuntimeException(@NotNull Data messageData, Throwable cause) {
        super(cause);
        this.messageData = messageData;
    }

    /**
     * Takes the message from the cause.
     */
    public LNRuntimeException(@NotNull Throwable cause) {
        // The message data is taken from the cause as getMessageDataFrom gives it.
        this(LNException.getMessageDataFrom(cause), cause);
    }

    @Override
    @NotNull
    public Data getMessageData() {
        // Unlike LNCheckedException, there is no fallback to the class name. Every constructor
        // here takes the message or derives it from the cause.
        return messageData;
    }

    @Override
    public String getMessage() {
        return DisplayDataFormatContextManager.toDisplayString(getMessageData());
    }
}
