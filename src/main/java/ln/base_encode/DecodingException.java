/*
 * A runtime exception whose message is a Data value; notDecodable builds one from the text that
 * failed and the cause.
 */
package ln.base_encode;

import ln.base_data.Data;
import ln.base_data.exception.LNRuntimeException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when an encoded value can't be decoded.
 */
public class DecodingException extends LNRuntimeException {
    private static final long serialVersionUID = 1L;

    public DecodingException(@NotNull Data messageData) {
        super(messageData);
    }

    public DecodingException(@NotNull Data messageData, Throwable cause) {
        super(messageData, cause);
    }

    @NotNull
    public static DecodingException notDecodable(@NotNull String data, Throwable cause) {
        // The failing text, wrapped by Text.safeValueOf, replaces %1 in the German message
        // template, and the cause is kept for the stack trace.
        return new DecodingException(UIText.textDE("'%1' kann nicht dekodiert werden.").param("%1", Text.safeValueOf(data)).build(), cause);
    }
}
