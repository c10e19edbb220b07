/*
 * Wraps a data type as a value, identified throughout by the type's encoder ID. Equality, hashing,
 * the binary form and the string form all use that ID, and decoding looks the type up again by it.
 * Formatting shows the type's UI name. Binary and string decoding share one lookup, which rejects
 * IDs that resolve to no type.
 */
package ln.base_data.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A data type as a value, e.g. the type a user picked; stored by the type's encoder ID.
 */
public final class DataTypeAsData extends AbstractUnsortableData<DataTypeAsData> {
    private static final long serialVersionUID = 1L;

    public static final DataTypeAsData NIL = new DataTypeAsData();
    public static final Type TYPE = new Type();

    /**
     * Null only in NIL; every other instance holds the type passed to valueOf.
     */
    private final DataType<?> dataType;

    private DataTypeAsData() {
        super(NIL_INSTANCE);
        this.dataType = null;
    }

    private DataTypeAsData(@NotNull DataType<?> dataType) {
        this.dataType = dataType;
    }

    @NotNull
    public static DataTypeAsData valueOf(@NotNull DataType<?> dataType) {
        return new DataTypeAsData(dataType);
    }

    /**
     * Not to be asked of NIL.
     */
    @NotNull
    public DataType<?> getDataTypeValue() {
        return dataType;
    }

    @Override
    @NotNull
    public DataType<DataTypeAsData> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull DataTypeAsData other) {
        // Two instances wrapping different type objects with the same encoder ID count as equal.
        // hashCodeNotNIL returns the ID itself to match.
        return dataType.getEncoderID() == other.dataType.getEncoderID();
    }

    @Override
    protected int hashCodeNotNIL() {
        return dataType.getEncoderID();
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return dataType.getUIName().format(context);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Four bytes, big-endian, read back by readInt in Type.decodeNotNIL.
        dataOut.writeInt(dataType.getEncoderID());
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<DataTypeAsData> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(529, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Datentyp");
        }

        @NotNull
        private static DataTypeAsData of(int encoderID, @NotNull String data) throws InvalidDataException {
            // A null result means the ID resolved to no type and is reported as not parsable. The
            // data argument serves only as the text in that error.
            final DataType<?> dataType = DataUtils.getDataType(encoderID);
            if (dataType == null) throw InvalidDataException.notParsable(data);
            return valueOf(dataType);
        }

        @Override
        protected DataTypeAsData decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final int encoderID = new DataInputStream(in).readInt();
            // The ID's decimal text serves as the error text, since the binary form carries no
            // string of its own.
            return of(encoderID, Integer.toString(encoderID));
        }

        /**
         * The encoder ID of the type.
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull DataTypeAsData object) {
            return Integer.toString(object.dataType.getEncoderID());
        }

        @Override
        @NotNull
        protected DataTypeAsData decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Trims surrounding whitespace, so " 42 " looks up encoder ID 42. Non-numeric text
                // fails parseInt and is reported as not parsable.
                return of(Integer.parseInt(data.trim()), data);
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
