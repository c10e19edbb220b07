package ln.base_data;

import ln.base_data.exception.LNRuntimeException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a value is not valid for the data type that should hold it.
 */
public class InvalidDataException extends LNRuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidDataException(@NotNull Data messageData) {
        super(messageData);
    }

    public InvalidDataException(@NotNull Data messageData, Throwable cause) {
        super(messageData, cause);
    }

    @NotNull
    public static InvalidDataException notParsable(@NotNull String data) {
        return new InvalidDataException(UIText.textDE("'%1' ist kein gültiger Wert.").param("%1", Text.safeValueOf(data)).build());
    }
}
