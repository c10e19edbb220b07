package ln.base_data;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * An immutable value of a data type. Every data type has one NIL value that stands for "no value".
 *
 * @param <T> the class of the value itself
 */
public interface Data<T extends Data> extends Serializable {

    /**
     * Whether this is the NIL value of its type.
     */
    boolean isNIL();

    @NotNull
    DataType<T> getDataType();

    /**
     * The value as text for the user, formatted by the given context; NIL gives Text.NIL.
     */
    @NotNull
    Text format(@NotNull DataFormatContext context);

    /**
     * The string form of this value, as {@link DataType#encode} gives it.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    default String encode() {
        // The cast holds as long as T is this value's own class.
        return getDataType().encode((T) this);
    }

    /**
     * The string form of this value with the ID of its type ahead, "ID:value", so that it can be
     * read back without knowing its type.
     */
    @NotNull
    default String encodeObject() {
        // E.g. type ID 12 and string form "abc" give "12:abc"; NIL gives "12:".
        return getDataType().getEncoderID() + ":" + encode();
    }

    /**
     * How values of this kind are aligned in a column; left unless overridden.
     */
    @NotNull
    default TextOrientation getTextOrientation() {
        return TextOrientation.LEFT;
    }

    /**
     * Writes the binary form of this value: a version byte (0 for NIL) followed by the content.
     */
    void streamTo(@NotNull OutputStream out) throws IOException;

    /**
     * Writes the type ID of this value and then its binary form, so that the value can be read back
     * without knowing its type.
     */
    default void streamObject(@NotNull OutputStream out) throws IOException {
        // The type ID comes first, two bytes with the high one first, as decodeObject reads it
        // back.
        AbstractDataType.writeTypeID(out, getDataType().getEncoderID());
        streamTo(out);
    }

    /**
     * The horizontal alignment of values in a column.
     */
    enum TextOrientation {
        LEFT,
        CENTER,
        RIGHT
    }
}
