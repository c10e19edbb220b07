package ln.ui_data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ln.base_data.AbstractUnsortableData;
import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the style values of this package: a value is known by its string form, which its type reads back.
 *
 * @param <T> the class of the value itself
 */
public abstract class ValueData<T extends Data> extends AbstractUnsortableData<T> {
    private static final long serialVersionUID = 1L;

    protected ValueData() {
    }

    protected ValueData(@NotNull Object nilInstance) {
        super(nilInstance);
    }

    /**
     * @return the string form of this value, not NIL
     */
    public abstract @NotNull String encodeValue();

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        // Two values are equal when their string forms are equal. encodeValue must therefore give
        // the same text for the same value.
        return encodeValue().equals(((ValueData<?>) other).encodeValue());
    }

    @Override
    protected int hashCodeNotNIL() {
        // Hashes the same text as equality compares, so equal values have equal hashes.
        return encodeValue().hashCode();
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // writeUTF throws for text longer than 65535 encoded bytes. ValueDataType reads this back
        // with readUTF.
        new DataOutputStream(out).writeUTF(encodeValue());
    }
}
