/*
 * Pairs a base data type with a constraint and offers the base type's conversion with or without
 * checking that constraint. As data it is stored through the string form that Type describes, the
 * binary form being that string in UTF-8 behind a four-byte length. Reading looks the encoder ID
 * up through DataUtils.getDataType and deserializes the constraint through a filter that admits
 * only classes under a few package prefixes.
 */
package ln.base_data.other;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data type as a user or a data source defines it: a base data type and a constraint that its
 * values must meet, e.g. VarChar of at most 20 characters. It is itself data, so it can be stored.
 *
 * @param <T> the class of the values
 */
public final class UserDefinedDataType<T extends Data> extends AbstractUnsortableData<UserDefinedDataType> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * Declared before TYPE because Type's constructor passes NIL on; NIL takes VarChar and no
     * constraint so the methods that delegate to the base type have a non-null type to call on
     * NIL.
     */
    public static final UserDefinedDataType NIL = new UserDefinedDataType();
    public static final Type TYPE = new Type();

    private final DataType<T> baseDataType;
    private final DataConstraint<T> constraint;

    @SuppressWarnings("unchecked")
    private UserDefinedDataType() {
        super(NIL_INSTANCE);
        this.baseDataType = (DataType<T>) VarChar.TYPE;
        this.constraint = DataConstraint.unrestricted();
    }

    private UserDefinedDataType(@NotNull DataType<T> baseDataType, @NotNull DataConstraint<T> constraint) {
        this.baseDataType = baseDataType;
        this.constraint = constraint;
    }

    @NotNull
    public static <T extends Data> UserDefinedDataType<T> valueOf(@NotNull DataType<T> baseDataType) {
        return new UserDefinedDataType<>(baseDataType, DataConstraint.unrestricted());
    }

    @NotNull
    public static <T extends Data> UserDefinedDataType<T> valueOf(@NotNull DataType<T> baseDataType, @NotNull DataConstraint<T> constraint) {
        return new UserDefinedDataType<>(baseDataType, constraint);
    }

    @NotNull
    public DataType<T> getBaseDataType() {
        return baseDataType;
    }

    @NotNull
    public DataConstraint<T> getConstraints() {
        return constraint;
    }

    /**
     * The NIL value of the base type.
     */
    @NotNull
    public T NIL() {
        return baseDataType.NIL();
    }

    /**
     * Converts with the base type, without checking the constraint.
     */
    @NotNull
    public T convert(@Nullable Data data) {
        return baseDataType.convert(data);
    }

    /**
     * Converts with the base type and checks the constraint.
     *
     * @throws InvalidDataException if the value can't be converted or does not meet the constraint
     */
    @NotNull
    public T accept(@Nullable Data data) {
        // Conversion errors from the base type pass straight through; only a converted value is
        // checked, and the message names the rejected value.
        final T value = baseDataType.convert(data);
        if (!constraint.accepts(value)) {
            throw new InvalidDataException(UIText.textDE("Der Wert '%1' liegt außerhalb des erlaubten Bereichs.").param("%1", value).build());
        }
        return value;
    }

    @NotNull
    public UIName getUIName() {
        return baseDataType.getUIName();
    }

    @NotNull
    public ParameterCategory getCategory() {
        return baseDataType.getCategory();
    }

    @Override
    @NotNull
    public DataType<UserDefinedDataType> getDataType() {
        return TYPE;
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return baseDataType.getUIName().format(context);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull UserDefinedDataType other) {
        // Constraints compare by their encoded, Java-serialized form rather than by their own
        // equals, so two constraints that are equal but serialize to different bytes count as
        // different; a constraint that can't be serialized makes this throw IllegalStateException.
        return baseDataType.equals(other.baseDataType) && TYPE.encodeNotNIL(this).equals(TYPE.encodeNotNIL(other));
    }

    @Override
    protected int hashCodeNotNIL() {
        // Hashes only the base type, which stays consistent with equalsNotNIL because equal values
        // always share it.
        return baseDataType.hashCode();
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // Example: an unrestricted type whose encoder ID is 7 writes the length 1 as four bytes,
        // then the one byte of "7".
        final byte[] bytes = TYPE.encodeNotNIL(this).getBytes(StandardCharsets.UTF_8);
        final java.io.DataOutputStream dataOut = new java.io.DataOutputStream(out);
        dataOut.writeInt(bytes.length);
        dataOut.write(bytes);
        dataOut.flush();
    }

    /**
     * The string form is the encoder ID of the base type, followed by ';' and the Base64 of the
     * serialized constraint unless it is unrestricted.
     */
    public static final class Type extends AbstractDataType<UserDefinedDataType> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(112, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Datentyp");
        }

        @Override
        @NotNull
        protected UserDefinedDataType decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final java.io.DataInputStream dataIn = new java.io.DataInputStream(in);
            // readFully fails with EOFException if the stream ends before the announced number of
            // bytes.
            final byte[] bytes = new byte[dataIn.readInt()];
            dataIn.readFully(bytes);
            final String data = new String(bytes, StandardCharsets.UTF_8);
            try {
                return decodeNotNIL(data);
            } catch (DecodingException e) {
                // The string decoder's DecodingException is passed on as InvalidDataException with
                // the same message data.
                throw new InvalidDataException(e.getMessageData(), e);
            }
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull UserDefinedDataType object) {
            final String encoderID = String.valueOf(object.baseDataType.getEncoderID());
            // An identity check: only the very instance returned by unrestricted() gets the short
            // form; any other constraint object is serialized, even one that restricts nothing.
            if (object.constraint == DataConstraint.unrestricted()) return encoderID;
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object.constraint);
            } catch (IOException e) {
                // Writing into a ByteArrayOutputStream does not fail by itself, so an IOException
                // here comes from the constraint's object graph, e.g. a class that is not
                // Serializable.
                throw new IllegalStateException(e);
            }
            return encoderID + ';' + Base64.getEncoder().encodeToString(bytes.toByteArray());
        }

        @Override
        @NotNull
        @SuppressWarnings("unchecked")
        protected UserDefinedDataType decodeNotNIL(@NotNull String data) throws DecodingException {
            final int separator = data.indexOf(';');
            try {
                // Without ';' the whole string is the ID: "7" gives type 7 unrestricted, while
                // "7;..." parses only "7". A non-numeric ID throws NumberFormatException, caught
                // below as a RuntimeException.
                final DataType<?> baseDataType = DataUtils.getDataType(Integer.parseInt(separator < 0 ? data : data.substring(0, separator)));
                if (baseDataType == null) throw InvalidDataException.notParsable(data);
                if (separator < 0) return valueOf(baseDataType);
                // Bad Base64 throws IllegalArgumentException and bytes that are not a Java
                // serialization stream throw IOException; both end up as notDecodable below.
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data.substring(separator + 1))))) {
                    // The filter must be set before readObject so it is consulted for every class
                    // in the stream; a rejected class makes readObject throw
                    // InvalidClassException, an IOException.
                    in.setObjectInputFilter(Type::filterConstraintClass);
                    // The raw casts let any deserialized DataConstraint pair with the looked-up
                    // type; an object that is not a DataConstraint fails the cast with
                    // ClassCastException, caught below.
                    return valueOf((DataType) baseDataType, (DataConstraint) in.readObject());
                }
            } catch (IOException | ClassNotFoundException | RuntimeException e) {
                throw DecodingException.notDecodable(data, e);
            }
        }

        /**
         * Decides per class: a null class is left UNDECIDED, which does not stop reading; arrays
         * are judged by their innermost component, so String[][] counts as java.lang.String;
         * primitives pass; other classes pass only under the listed prefixes or as java.net.URI,
         * so e.g. java.io.File is REJECTED.
         */
        private static ObjectInputFilter.Status filterConstraintClass(ObjectInputFilter.FilterInfo info) {
            Class<?> c = info.serialClass();
            if (c == null) return ObjectInputFilter.Status.UNDECIDED;
            while (c.isArray()) c = c.getComponentType();
            if (c.isPrimitive()) return ObjectInputFilter.Status.ALLOWED;
            final String name = c.getName();
            return name.startsWith("ln.") || name.startsWith("java.lang.") || name.startsWith("java.util.") || name.startsWith("java.math.")
                    || name.startsWith("java.time.") || name.equals("java.net.URI") ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
        }
    }
}
