package ln.base_data.exception;

import java.lang.reflect.InvocationTargetException;

import ln.base_data.Data;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An exception whose message is a data value, so it can be shown translated to the user.
 */
public interface LNException {

    /**
     * The message of this exception as data, e.g. a UIText.
     */
    @NotNull
    Data getMessageData();

    /**
     * The message data of any throwable: an LNException gives its own message data, any other its
     * plain message, or its class name when it has none.
     */
    @NotNull
    static Data getMessageDataFrom(@Nullable Throwable throwable) {
        if (throwable == null) return TextBlock.NIL;
        // An LNException's own message data is taken as it is, not turned into its getMessage
        // string.
        if (throwable instanceof LNException) return ((LNException) throwable).getMessageData();
        final String message = throwable.getMessage();
        // An empty message counts as none, so new IOException("") gives "java.io.IOException".
        return TextBlock.safeValueOf(message == null || message.isEmpty() ? throwable.getClass().getName() : message);
    }

    /**
     * Like {@link #getMessageDataFrom(Throwable)}, but an InvocationTargetException gives the
     * message of the exception that the invoked method threw.
     */
    @NotNull
    static Data getTargetMessageData(@Nullable Throwable throwable) {
        // Only one level is unwrapped. A null target falls back to the InvocationTargetException's
        // own message or class name.
        if (throwable instanceof InvocationTargetException && ((InvocationTargetException) throwable).getTargetException() != null) {
            return getMessageDataFrom(((InvocationTargetException) throwable).getTargetException());
        }
        return getMessageDataFrom(throwable);
    }

}
