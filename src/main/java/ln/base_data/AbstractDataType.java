package ln.base_data;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of data types. Each type registers itself under its type ID, so that values written with
 * {@link Data#streamObject} can be read back by {@link #decodeObject(InputStream)}.
 *
 * @param <T> the class of the values
 */
public abstract class AbstractDataType<T extends Data> implements DataType<T> {
    private static final long serialVersionUID = 1L;

    private final int typeID;
    private final T instanceNIL;
    private final ParameterCategory parameterCategory;

    protected AbstractDataType(int typeID, @NotNull T instanceNIL, @NotNull ParameterCategory parameterCategory) {
        this.typeID = typeID;
        this.instanceNIL = instanceNIL;
        this.parameterCategory = parameterCategory;
        // The first type created with an ID keeps it; a later type with the same ID is not found
        // by ID.
        DataUtils.register(this);
    }

    @Override
    public final int getEncoderID() {
        return typeID;
    }

    @Override
    @NotNull
    public final T NIL() {
        return instanceNIL;
    }

    @Override
    @NotNull
    public Symbol getSymbol() {
        return Symbol.NIL;
    }

    @Override
    @NotNull
    public final ParameterCategory getCategory() {
        return parameterCategory;
    }

    @Override
    @NotNull
    @SuppressWarnings("unchecked")
    public final T convert(@Nullable Data data) {
        if (data == null || data.isNIL()) return instanceNIL;
        // A value of exactly this type's class is returned as it is.
        if (data.getClass() == instanceNIL.getClass()) return (T) data;
        return convertNotNIL(data);
    }

    /**
     * Converts a value of another type; by default its string form is decoded by this type.
     *
     * @throws InvalidDataException if the value can't be converted
     */
    @NotNull
    protected T convertNotNIL(@NotNull Data data) {
        // Converts through the other type's string form; a string this type can't read gives
        // InvalidDataException.
        final String encoded = data.getDataType().encode(data);
        try {
            return decodeNotNIL(encoded);
        } catch (DecodingException e) {
            throw new InvalidDataException(e.getMessageData(), e);
        }
    }

    @Override
    @NotNull
    public final String encode(@NotNull T data) {
        // NIL encodes as "", and decode("") gives NIL back.
        return data.isNIL() ? "" : encodeNotNIL(data);
    }

    @Override
    @NotNull
    public final T decode(@NotNull String data) throws DecodingException {
        // Every non-empty string goes to decodeNotNIL, so a real value must never encode as "".
        return data.isEmpty() ? instanceNIL : decodeNotNIL(data);
    }

    @Override
    @NotNull
    public final T decode(@NotNull InputStream in) throws IOException, InvalidDataException {
        final int version = in.read();
        if (version < 0) throw new EOFException();
        // Version 0 means NIL; 1 to 255 are handed on, and the byte cast makes those above 127
        // negative, e.g. 200 becomes -56.
        return version == 0 ? instanceNIL : decodeNotNIL(in, (byte) version);
    }

    protected abstract T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException;

    @NotNull
    protected abstract String encodeNotNIL(@NotNull T object);

    @NotNull
    protected abstract T decodeNotNIL(@NotNull String data) throws DecodingException, InvalidDataException;

    /**
     * Reads a value written by {@link Data#streamObject}.
     *
     * @throws InvalidDataException if no type is registered under the ID read
     */
    @NotNull
    public static Data decodeObject(@NotNull InputStream in) throws IOException, InvalidDataException {
        // Two bytes, high one first, read left to right: 0x01 then 0x2C give ID 300.
        final int typeID = (readByte(in) << 8) | readByte(in);
        final DataType<?> type = DataUtils.getDataType(typeID);
        if (type == null) {
            throw new InvalidDataException(UIText.textGlobal("unknown data type ID %1").param("%1", typeID).build());
        }
        return type.decode(in);
    }

    static void writeTypeID(@NotNull OutputStream out, int typeID) throws IOException {
        // write() keeps only the low 8 bits of each int, so an ID must fit in 0 to 65535 to read
        // back the same.
        out.write(typeID >>> 8);
        out.write(typeID);
    }

    private static int readByte(@NotNull InputStream in) throws IOException {
        final int b = in.read();
        if (b < 0) throw new EOFException();
        return b & 0xff;
    }

    /**
     * Keeps types singletons when they are deserialized.
     */
    protected Object readResolve() throws ObjectStreamException {
        final DataType<?> registered = DataUtils.getDataType(typeID);
        // The registered instance replaces the deserialized copy only if the class matches;
        // otherwise the copy stays.
        return registered != null && registered.getClass() == getClass() ? registered : this;
    }
}
