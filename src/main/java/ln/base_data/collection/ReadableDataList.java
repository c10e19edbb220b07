/*
 * An immutable list of data values that is itself a data value, with a NIL value holding no
 * elements. Its binary form is the version byte, a four-byte element count and then each element
 * written with streamObject, so every element carries its own type ID. The nested Type reads that
 * form back by looking up each element's type through AbstractDataType.decodeObject. Its string
 * form is the Base64 of the binary form, as AbstractBinaryDataType gives it.
 */
package ln.base_data.collection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.calnolio.base.collection.list.RList;

import ln.base_data.AbstractBinaryDataType;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * An unchangeable list of data.
 *
 * @param <T> the class of the elements
 */
public final class ReadableDataList<T extends Data> extends AbstractUnsortableData<ReadableDataList> implements Iterable<T> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * NIL has to be created before TYPE, because the Type constructor passes NIL on as the NIL
     * value of the type; with the two lines swapped, the type would get null.
     */
    public static final ReadableDataList NIL = new ReadableDataList();
    public static final Type TYPE = new Type();

    private final List<T> elements;

    private ReadableDataList() {
        // The NIL list holds no elements, so iterating over it yields nothing.
        super(NIL_INSTANCE);
        this.elements = Collections.emptyList();
    }

    private ReadableDataList(@NotNull List<T> elements) {
        // Copied into a new list and wrapped as unmodifiable, so later changes to the caller's
        // list do not reach this value.
        this.elements = Collections.unmodifiableList(new ArrayList<>(elements));
    }

    @NotNull
    public static <T extends Data> ReadableDataList<T> valueOf(@NotNull RList<T> list) {
        return new ReadableDataList<>(list.asJdkList());
    }

    @Override
    @NotNull
    public Iterator<T> iterator() {
        return elements.iterator();
    }

    @Override
    @NotNull
    public DataType<ReadableDataList> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull ReadableDataList other) {
        // Equal only when both lists hold equal elements in the same order.
        return elements.equals(other.elements);
    }

    @Override
    protected int hashCodeNotNIL() {
        return elements.hashCode();
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    /**
     * Writes the count, then each element with its type.
     */
    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeInt(elements.size());
        // Flushes dataOut before the elements are written straight to out, keeping the count ahead
        // of them.
        dataOut.flush();
        for (T element : elements) {
            // For a list of two elements the bytes are the version byte 1, the count 0,0,0,2, and
            // then for each element its two-byte type ID followed by its own version byte and
            // content.
            element.streamObject(out);
        }
    }

    public static final class Type extends AbstractBinaryDataType<ReadableDataList> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // Registers the type under ID 115, the ID that decodeObject looks up when it reads a
            // list written with streamObject.
            super(115, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Datenliste");
        }

        @Override
        @NotNull
        protected ReadableDataList decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final List<Data> elements = new ArrayList<>();
            // Reads the count as a four-byte big-endian int; a count of zero or below yields an
            // empty list.
            for (int count = new DataInputStream(in).readInt(); count > 0; count--) {
                // Fails with InvalidDataException if no type is registered under the element's ID,
                // and with EOFException if the stream ends early.
                elements.add(AbstractDataType.decodeObject(in));
            }
            return new ReadableDataList<>(elements);
        }
    }
}
