package ln.base_data.other;

import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * The type of values whose type is not known, e.g. of a database column of a type the program
 * does not handle; its only value is NIL.
 */
public final class Unknown extends AbstractUnsortableData<Unknown> {
    private static final long serialVersionUID = 1L;

    public static final Unknown NIL = new Unknown();
    public static final Type TYPE = new Type();

    private Unknown() {
        super(NIL_INSTANCE);
    }

    @Override
    @NotNull
    public DataType<Unknown> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Unknown other) {
        // No value other than NIL is ever created here, so any two values count as equal and share
        // hash 0.
        return true;
    }

    @Override
    protected int hashCodeNotNIL() {
        return 0;
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) {
        // only NIL exists, which is written by the caller
    }

    public static final class Type extends AbstractDataType<Unknown> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(528, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Unbekannt");
        }

        /**
         * Every value gives NIL, the only value of this type.
         */
        @Override
        @NotNull
        protected Unknown convertNotNIL(@NotNull ln.base_data.Data data) {
            // Whatever the value, it is lost, because the result is always NIL.
            return NIL;
        }

        @Override
        protected Unknown decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws InvalidDataException {
            // A non-NIL binary value can't be read, whatever its version. Only NIL, which the
            // caller writes and reads, ever comes back.
            throw InvalidDataException.notParsable("version " + versionOfBinaryRepresentation);
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Unknown object) {
            return "";
        }

        @Override
        @NotNull
        protected Unknown decodeNotNIL(@NotNull String data) throws InvalidDataException {
            // In the same way, every non-NIL string is refused.
            throw InvalidDataException.notParsable(data);
        }
    }
}
