package ln.base_data.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractBinaryDataType;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A name of any kind, plain or translated; it knows which kind it holds.
 */
public final class AnyName extends AbstractUnsortableData<AnyName> {
    private static final long serialVersionUID = 1L;
    /**
     * VERSION is written with each value. decodeNotNIL receives it but reads every version the
     * same way.
     */
    private static final byte VERSION = 1;

    public static final AnyName NIL = new AnyName();
    public static final Type TYPE = new Type();

    private final InternalType internalType;
    private final NameData internalValue;

    private AnyName() {
        super(NIL_INSTANCE);
        // The NIL kind is paired with Name.NIL, so internalValue is never null.
        this.internalType = InternalType.NIL;
        this.internalValue = Name.NIL;
    }

    /**
     * Only build calls this, and build returns AnyName.NIL for NIL values. A non-NIL AnyName
     * therefore always holds a non-NIL value.
     */
    private AnyName(@NotNull InternalType internalType, @NotNull NameData internalValue) {
        this.internalType = internalType;
        this.internalValue = internalValue;
    }

    @NotNull
    public InternalType getInternalType() {
        return internalType;
    }

    @NotNull
    public NameData getInternalValue() {
        return internalValue;
    }

    @Override
    @NotNull
    public DataType<AnyName> getDataType() {
        return TYPE;
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return internalValue.format(context);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull AnyName other) {
        // Only the value is compared. When built through Type, the kind follows from the value's
        // class.
        return internalValue.equals(other.internalValue);
    }

    @Override
    protected int hashCodeNotNIL() {
        return internalValue.hashCode();
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // Only the value is written, not the kind. Decoding recovers the kind from the class of
        // the object read back.
        internalValue.streamObject(out);
    }

    /**
     * The kinds of names an AnyName can hold.
     */
    public enum InternalType {
        /**
         * The plain name type is used for NIL so that getType never returns null.
         */
        NIL(Name.TYPE),
        NAME(Name.TYPE),
        UI_NAME(UIName.TYPE);

        private final DataType<? extends NameData> type;

        InternalType(@NotNull DataType<? extends NameData> type) {
            this.type = type;
        }

        /**
         * The type of the names of this kind; plain names for NIL.
         */
        @NotNull
        public DataType<? extends NameData> getType() {
            return type;
        }

        /**
         * The AnyName of this kind for the given data, converted to the type of this kind; NIL for
         * the kind NIL and for NIL data.
         */
        @NotNull
        public AnyName build(Data data) {
            // The data is converted before the kind is checked, so build on NIL still converts it
            // first.
            final NameData value = type.convert(data);
            return this == NIL || value.isNIL() ? AnyName.NIL : new AnyName(this, value);
        }
    }

    /**
     * Converts plain and translated names to their kind, any other data to a plain name.
     */
    public static final class Type extends AbstractBinaryDataType<AnyName> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(123, NIL, ParameterCategory.STRING);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Beliebiger Name");
        }

        @Override
        @NotNull
        protected AnyName convertNotNIL(@NotNull Data data) {
            // A UIName keeps its kind. Any other data, a plain Name included, goes through
            // Name.TYPE, and a result that converts to NIL gives AnyName.NIL.
            return (data instanceof UIName ? InternalType.UI_NAME : InternalType.NAME).build(data);
        }

        @Override
        @NotNull
        protected AnyName decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            // The version byte is ignored. convert restores the kind from the class of the decoded
            // object.
            return convert(AbstractDataType.decodeObject(in));
        }
    }
}
