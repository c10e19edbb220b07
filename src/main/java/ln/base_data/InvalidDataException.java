package ln.base_data;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a value is not valid for the data type that should hold it. A decoding failure too, so callers
 * that decode a value catch it as a {@link DecodingException}.
 */
public class InvalidDataException extends DecodingException {
    private static final long serialVersionUID = 1L;

    public InvalidDataException(@NotNull Data messageData) {
        super(messageData);
    }

    public InvalidDataException(@NotNull Data messageData, Throwable cause) {
        super(messageData, cause);
    }

    /**
     * The message quotes the unparsable input in place of %1. Like the other user texts in these
     * files, it is in German.
     */
    @NotNull
    public static InvalidDataException notParsable(@NotNull String data) {
        return new InvalidDataException(UIText.textDE("'%1' ist kein gültiger Wert.").param("%1", Text.safeValueOf(data)).build());
    }
}
