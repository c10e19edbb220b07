package ln.base_data.jdbc.urlhandler;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a JDBC URL does not have the form its database expects.
 */
public class InvalidUrlException extends LNCheckedException {
    /**
     * Change this only when the serialized form of the exception changes.
     */
    private static final long serialVersionUID = 1L;

    public InvalidUrlException(@NotNull Data messageData) {
        super(messageData);
    }
}
