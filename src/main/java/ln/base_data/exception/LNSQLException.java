/*
 * Database exception that carries its message as a data value. getMessage shows that value through
 * DisplayDataFormatContextManager instead of the reason held by SQLException.
 */
package ln.base_data.exception;

import java.sql.SQLException;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * A database exception that carries its message as data.
 */
public class LNSQLException extends SQLException implements LNException {
    private static final long serialVersionUID = 1L;

    private final Data messageData;

    /**
     * SQLException is built with no reason, no SQLState and vendor code 0.
     */
    public LNSQLException(@NotNull Data messageData) {
        this.messageData = messageData;
    }

    public LNSQLException(@NotNull Data messageData, Throwable cause) {
        // SQLException derives its reason from the cause. That reason is bypassed because
        // getMessage is overridden.
        super(cause);
        this.messageData = messageData;
    }

    /**
     * Takes the message from the cause.
     */
    public LNSQLException(@NotNull Throwable cause) {
        this(LNException.getMessageDataFrom(cause), cause);
    }

    @Override
    @NotNull
    public Data getMessageData() {
        return messageData;
    }

    @Override
    public String getMessage() {
        return DisplayDataFormatContextManager.toDisplayString(getMessageData());
    }
}
