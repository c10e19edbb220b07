package ln.ui_data;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Function;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * The type of the style values of this package; it reads a value back from its string form.
 *
 * @param <T> the class of the values
 */
public final class ValueDataType<T extends ValueData<T>> extends AbstractDataType<T> {
    private static final long serialVersionUID = 1L;

    private final UIName uiName;
    private final Function<String, T> decoder;

    /**
     * @param decoder reads the string form of a value; it throws a RuntimeException for a string that is none
     */
    public ValueDataType(int typeID, @NotNull T instanceNIL, @NotNull UIName uiName, @NotNull Function<String, T> decoder) {
        // Every style value type of this package is in category OTHER.
        super(typeID, instanceNIL, ParameterCategory.OTHER);
        this.uiName = uiName;
        this.decoder = decoder;
    }

    @Override
    public @NotNull UIName getUIName() {
        return uiName;
    }

    @Override
    protected T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
        // Matches writeUTF in ValueData. The version byte does not change the reading.
        return decodeNotNIL(new DataInputStream(in).readUTF());
    }

    /**
     * @return the value of the given string form, not NIL
     * @throws RuntimeException if the text is no value of this type
     */
    public @NotNull T decodeValue(@NotNull String data) {
        // Unlike decodeNotNIL, this lets the decoder's RuntimeException through unchanged.
        return decoder.apply(data);
    }

    @Override
    protected @NotNull String encodeNotNIL(@NotNull T object) {
        return object.encodeValue();
    }

    @Override
    protected @NotNull T decodeNotNIL(@NotNull String data) throws InvalidDataException {
        try {
            // Every RuntimeException, including number and index errors, becomes notParsable with
            // the text. The original exception is not passed on.
            return decoder.apply(data);
        } catch (RuntimeException e) {
            throw InvalidDataException.notParsable(data);
        }
    }
}
