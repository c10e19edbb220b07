/*
 * Represents a truth value with exactly one instance per state: TRUE, FALSE and NIL. The factories
 * only hand out these constants, and readResolve maps deserialized copies back to them, which lets
 * isTrue and isFalse compare by identity. Sorting puts FALSE before TRUE. The binary form is a
 * single byte, and the string form is "true" or "false", read case-insensitively.
 */
package ln.base_data.other;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A truth value; NIL stands for "not known". FALSE comes before TRUE.
 */
public final class Bool extends SortableData<Bool> {
    private static final long serialVersionUID = 1L;

    public static final Bool NIL = new Bool();
    public static final Bool TRUE = new Bool(true);
    public static final Bool FALSE = new Bool(false);
    /**
     * TYPE comes after NIL because its constructor is passed NIL and static fields initialize in
     * textual order.
     */
    public static final Type TYPE = new Type();

    private static final UIText TEXT_TRUE = UIText.DE("Ja");
    private static final UIText TEXT_FALSE = UIText.DE("Nein");

    private final boolean value;

    private Bool() {
        super(NIL_INSTANCE);
        // NIL stores false, so booleanValue on NIL returns false instead of failing.
        this.value = false;
    }

    private Bool(boolean value) {
        this.value = value;
    }

    @NotNull
    public static Bool valueOf(boolean value) {
        return value ? TRUE : FALSE;
    }

    /**
     * null gives NIL.
     */
    @NotNull
    public static Bool valueOf(@Nullable Boolean value) {
        return value == null ? NIL : valueOf(value.booleanValue());
    }

    /**
     * Not to be asked of NIL.
     */
    public boolean booleanValue() {
        return value;
    }

    public boolean isTrue() {
        // Identity comparison holds only because the private constructors are called just for the
        // constants above and readResolve restores them.
        return this == TRUE;
    }

    public boolean isFalse() {
        return this == FALSE;
    }

    @Override
    @NotNull
    public DataType<Bool> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Bool other) {
        return value == other.value;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Boolean.hashCode(value);
    }

    @Override
    protected int compareToNotNIL(@NotNull Bool other, @NotNull DataFormatContext context) {
        // Boolean.compare orders false before true, so comparing FALSE to TRUE gives a negative
        // result.
        return Boolean.compare(value, other.value);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return (value ? TEXT_TRUE : TEXT_FALSE).translate(DisplayDataFormatContextManager.getDisplayDataFormatContext(context));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // One byte: 1 for true, 0 for false.
        out.write(value ? 1 : 0);
    }

    /**
     * Keeps TRUE, FALSE and NIL singletons when they are deserialized, so that isTrue and isFalse hold.
     */
    private Object readResolve() {
        // NIL is checked first because its value field is false and would otherwise resolve to
        // FALSE.
        return isNIL() ? NIL : valueOf(value);
    }

    public static final class Type extends AbstractDataType<Bool> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(521, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newBool();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Wahrheitswert");
        }

        @Override
        protected Bool decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            // Only the byte 1 reads as TRUE; every other value read, including 0, gives FALSE.
            return valueOf(in.read() == 1);
        }

        /**
         * "true" or "false".
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Bool object) {
            return Boolean.toString(object.value);
        }

        @Override
        @NotNull
        protected Bool decodeNotNIL(@NotNull String data) throws InvalidDataException {
            // " TRUE " and "True" both give TRUE. Anything other than the two words, such as "yes"
            // or "1", is not parsable.
            if ("true".equalsIgnoreCase(data.trim())) return TRUE;
            if ("false".equalsIgnoreCase(data.trim())) return FALSE;
            throw InvalidDataException.notParsable(data);
        }
    }
}
