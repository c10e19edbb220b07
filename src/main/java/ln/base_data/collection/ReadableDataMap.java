/*
 * An immutable map from data values to data values that is itself a data value, with a NIL value
 * holding no entries. Entries are kept in a LinkedHashMap, so iterating and streaming follow the
 * order of the map given to valueOf. The binary form is the version byte, a four-byte entry count,
 * and then for each entry the key and then the value, each written with streamObject. The nested
 * Type reads the pairs back in that order, and its string form is the Base64 of the binary form.
 */
package ln.base_data.collection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.calnolio.base.collection.map.RMap;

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
 * An unchangeable map of data to data that keeps the order of its entries.
 *
 * @param <K> the class of the keys
 * @param <V> the class of the values
 */
public final class ReadableDataMap<K extends Data, V extends Data> extends AbstractUnsortableData<ReadableDataMap>
        implements Iterable<RMap.Entry<K, V>> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * NIL must be created before TYPE, because the Type constructor passes NIL on as the NIL value
     * of the type.
     */
    public static final ReadableDataMap NIL = new ReadableDataMap();
    public static final Type TYPE = new Type();

    private final LinkedHashMap<K, V> entries;

    private ReadableDataMap() {
        super(NIL_INSTANCE);
        this.entries = new LinkedHashMap<>();
    }

    private ReadableDataMap(@NotNull Map<K, V> entries) {
        // Copied into a new LinkedHashMap, so later changes to the caller's map do not reach this
        // value, and the copy keeps the order in which the given map iterates.
        this.entries = new LinkedHashMap<>(entries);
    }

    @NotNull
    public static <K extends Data, V extends Data> ReadableDataMap<K, V> valueOf(@NotNull RMap<K, V> map) {
        return new ReadableDataMap<>(map.asJdkMap());
    }

    @Override
    @NotNull
    public Iterator<RMap.Entry<K, V>> iterator() {
        final Iterator<Map.Entry<K, V>> iterator = entries.entrySet().iterator();
        // Wraps each JDK entry in an RMap.Entry; remove is not overridden, so it keeps the
        // Iterator default of throwing UnsupportedOperationException.
        return new Iterator<RMap.Entry<K, V>>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public RMap.Entry<K, V> next() {
                final Map.Entry<K, V> entry = iterator.next();
                return RMap.Entry.of(entry.getKey(), entry.getValue());
            }
        };
    }

    @Override
    @NotNull
    public DataType<ReadableDataMap> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull ReadableDataMap other) {
        // Map equality ignores order: two maps holding the same pairs in a different order are
        // equal, even though their binary forms differ.
        return entries.equals(other.entries);
    }

    @Override
    protected int hashCodeNotNIL() {
        return entries.hashCode();
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    /**
     * Writes the count, then each key and value with its type.
     */
    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeInt(entries.size());
        // Flushes dataOut before the keys and values are written straight to out, keeping the
        // count ahead of them.
        dataOut.flush();
        for (Map.Entry<K, V> entry : entries.entrySet()) {
            // The key must be written before its value, because decodeNotNIL reads the two in that
            // order.
            entry.getKey().streamObject(out);
            entry.getValue().streamObject(out);
        }
    }

    public static final class Type extends AbstractBinaryDataType<ReadableDataMap> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // Registers the type under ID 114, the ID that decodeObject looks up when it reads a
            // map written with streamObject.
            super(114, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Datenzuordnung");
        }

        @Override
        @NotNull
        protected ReadableDataMap decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final Map<Data, Data> entries = new LinkedHashMap<>();
            // A count of zero or below yields an empty map.
            for (int count = new DataInputStream(in).readInt(); count > 0; count--) {
                // Java evaluates the arguments left to right, so the key is read before its value.
                // A key that appears twice keeps its first position but takes the later value.
                entries.put(AbstractDataType.decodeObject(in), AbstractDataType.decodeObject(in));
            }
            return new ReadableDataMap<>(entries);
        }
    }
}
