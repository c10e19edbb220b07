/*
 * Pairs an element name with attributes keyed by text, as one unsortable data value. Values come
 * from valueOf, which wraps the given RMap as a ReadableDataMap, or from Type, which decodes the
 * name and then the map in the order streamToNotNIL writes them. Formatting shows only the name,
 * while equality and hashing use both parts.
 */
package ln.base_data.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.calnolio.base.collection.map.RMap;

import ln.base_data.AbstractBinaryDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * The name of an element together with attributes by their names.
 */
public final class NameAndAttributes extends AbstractUnsortableData<NameAndAttributes> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    public static final NameAndAttributes NIL = new NameAndAttributes();
    public static final Type TYPE = new Type();

    private final Name globalElementName;
    private final ReadableDataMap<Text, Data> attributes;

    /**
     * The shared NIL map is assigned to the parameterized attributes field.
     */
    @SuppressWarnings("unchecked")
    private NameAndAttributes() {
        // The NIL value holds the NIL name and the NIL map, so neither field is ever null.
        super(NIL_INSTANCE);
        this.globalElementName = Name.NIL;
        this.attributes = ReadableDataMap.NIL;
    }

    private NameAndAttributes(@NotNull Name globalElementName, @NotNull ReadableDataMap<Text, Data> attributes) {
        this.globalElementName = globalElementName;
        this.attributes = attributes;
    }

    @NotNull
    public static NameAndAttributes valueOf(@NotNull Name globalElementName, @NotNull RMap<Text, Data> attributes) {
        return new NameAndAttributes(globalElementName, ReadableDataMap.valueOf(attributes));
    }

    @NotNull
    public Name getGlobalElementName() {
        return globalElementName;
    }

    @NotNull
    public ReadableDataMap<Text, Data> getAttributes() {
        return attributes;
    }

    @Override
    @NotNull
    public DataType<NameAndAttributes> getDataType() {
        return TYPE;
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // Attributes are left out of the formatted text. Two values with the same name but
        // different attributes format alike, yet they are not equal.
        return globalElementName.format(context);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull NameAndAttributes other) {
        return globalElementName.equals(other.globalElementName) && attributes.equals(other.attributes);
    }

    @Override
    protected int hashCodeNotNIL() {
        // Both parts are hashed, consistent with equalsNotNIL. For example, a name hash of 2 and a
        // map hash of 5 give 31 * 2 + 5 = 67.
        return 31 * globalElementName.hashCode() + attributes.hashCode();
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // The name is written first and the attributes second; decodeNotNIL reads them back in
        // this same order.
        globalElementName.streamTo(out);
        attributes.streamTo(out);
    }

    public static final class Type extends AbstractBinaryDataType<NameAndAttributes> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(124, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Name und Attribute");
        }

        @Override
        @NotNull
        @SuppressWarnings("unchecked")
        protected NameAndAttributes decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            // This reads the name and then the map, mirroring streamToNotNIL. The version byte is
            // not consulted.
            return new NameAndAttributes(Name.TYPE.decode(in), ReadableDataMap.TYPE.decode(in));
        }
    }
}
