package ln.base_data;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of data values: knows its NIL value, converts other data to its own values and encodes
 * and decodes them as strings and in binary form.
 *
 * @param <T> the class of the values
 */
public interface DataType<T extends Data> extends Serializable {

    /**
     * The stable ID that names this type in binary streams.
     */
    int getEncoderID();

    @NotNull
    T NIL();

    @NotNull
    UIName getUIName();

    @NotNull
    Symbol getSymbol();

    @NotNull
    ParameterCategory getCategory();

    /**
     * Converts the given data to a value of this type; null and NIL give NIL.
     *
     * @throws InvalidDataException if the data can't be converted
     */
    @NotNull
    T convert(@Nullable Data data);

    /**
     * The string form of the value, readable again by {@link #decode(String)}; NIL gives "".
     */
    @NotNull
    String encode(@NotNull T data);

    /**
     * Reads the string form given by encode; strings that can't be read throw DecodingException.
     */
    @NotNull
    T decode(@NotNull String data) throws DecodingException;

    /**
     * Reads a value written by {@link Data#streamTo}.
     */
    @NotNull
    T decode(@NotNull InputStream in) throws IOException, InvalidDataException;
}
