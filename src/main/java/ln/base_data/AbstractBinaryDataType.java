package ln.base_data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;

/**
 * Base of data types whose string form is the Base64 of their binary form, for values made of other
 * values, such as translated texts and collections.
 *
 * @param <T> the class of the values
 */
public abstract class AbstractBinaryDataType<T extends Data> extends AbstractDataType<T> {
    private static final long serialVersionUID = 1L;

    protected AbstractBinaryDataType(int typeID, @NotNull T instanceNIL, @NotNull ParameterCategory parameterCategory) {
        super(typeID, instanceNIL, parameterCategory);
    }

    @Override
    @NotNull
    protected final String encodeNotNIL(@NotNull T object) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            object.streamTo(out);
        } catch (IOException e) {
            // Writing to a ByteArrayOutputStream does not fail; only the value's own streamTo
            // could throw here.
            throw new IllegalStateException(e);
        }
        // Basic Base64 of the whole binary form, version byte included, e.g. bytes 0x01 0x02 give
        // "AQI=".
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Override
    @NotNull
    protected final T decodeNotNIL(@NotNull String data) throws DecodingException {
        try {
            // Never gets "", which decode(String) maps to NIL first.
            return decode(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
        } catch (IOException | IllegalArgumentException e) {
            // Bad Base64 throws IllegalArgumentException, so both it and read failures become a
            // DecodingException.
            throw DecodingException.notDecodable(data, e);
        }
    }
}
