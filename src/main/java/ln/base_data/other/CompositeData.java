package ln.base_data.other;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Base64;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;

import org.jetbrains.annotations.NotNull;

/**
 * Base of values made of a fixed list of fields, each a data value.
 *
 * @param <T> the class of the value itself
 */
public abstract class CompositeData<T extends CompositeData<T>> extends AbstractUnsortableData<T> {
    private static final long serialVersionUID = 1L;

    private final Data[] fields;

    /**
     * NIL has no fields. getField answers for NIL from the field types instead.
     */
    protected CompositeData(@NotNull Object nilInstance) {
        super(nilInstance);
        this.fields = new Data[0];
    }

    protected CompositeData(@NotNull Data... fields) {
        // The array is kept as given, not copied. Its order must match the field types of the
        // Type.
        this.fields = fields;
    }

    /**
     * The field at the index; NIL gives the NIL of the field's type.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    protected <D extends Data> D getField(int index) {
        if (isNIL()) {
            return (D) ((Type<?>) getDataType()).fieldTypes[index].NIL();
        }
        return (D) fields[index];
    }

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        // Compares field by field with each value's equals. Arrays of different lengths are
        // unequal.
        return Arrays.equals(fields, ((CompositeData<?>) other).fields);
    }

    @Override
    protected int hashCodeNotNIL() {
        return Arrays.hashCode(fields);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    /**
     * Each field in its binary form; a field of no fixed type (see {@link Type}) with its type ID.
     */
    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataType<?>[] fieldTypes = ((Type<?>) getDataType()).fieldTypes;
        for (int i = 0; i < fields.length; i++) {
            // A field of no fixed type is written with its type ID through streamObject, so
            // decodeObject can rebuild it. Fixed fields need no ID. This order must match
            // decodeNotNIL.
            if (fieldTypes[i] == null) {
                fields[i].streamObject(out);
            } else {
                fields[i].streamTo(out);
            }
        }
    }

    /**
     * The type of composite values; the string form is Base64 of the binary form.
     */
    public abstract static class Type<T extends CompositeData<T>> extends AbstractDataType<T> {
        private static final long serialVersionUID = 1L;

        private final DataType<?>[] fieldTypes;

        /**
         * @param fieldTypes the type of each field; null for a field whose type varies
         */
        protected Type(int typeID, @NotNull T instanceNIL, @NotNull ParameterCategory category, @NotNull DataType<?>... fieldTypes) {
            super(typeID, instanceNIL, category);
            this.fieldTypes = fieldTypes;
        }

        @NotNull
        protected abstract T create(@NotNull Data[] fields) throws InvalidDataException;

        @Override
        protected T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final Data[] fields = new Data[fieldTypes.length];
            for (int i = 0; i < fields.length; i++) {
                // Reads the fields in the same order and with the same choice as streamToNotNIL
                // writes them.
                fields[i] = fieldTypes[i] == null ? AbstractDataType.decodeObject(in) : fieldTypes[i].decode(in);
            }
            // create may still reject the fields; Image, for example, checks its sizes here.
            return create(fields);
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull T object) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // ByteArrayOutputStream throws no IOException of its own. Any failure comes from
                // streaming a field.
                object.streamTo(out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        }

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Goes through decode, the same path as the binary form. Malformed Base64 raises
                // IllegalArgumentException, which is reported as not parsable like a short or bad
                // stream.
                return decode(new ByteArrayInputStream(Base64.getDecoder().decode(data.trim())));
            } catch (IOException | IllegalArgumentException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
