/*
 * Stores a period as one signed long count of units. Every subclass only names the unit and
 * supplies create. Equality, hashing and ordering all compare that count. Text display is the bare
 * decimal number whatever the context. The binary form is the eight-byte long. The string form is
 * the decimal number, trimmed and parsed on decoding, with parse errors turned into
 * InvalidDataException.
 */
package ln.base_data.time.period;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the periods that are a whole number of one unit (days, months, seconds, ...); the
 * number may be negative.
 *
 * @param <T> the class of the value itself
 */
public abstract class CountPeriod<T extends CountPeriod<T>> extends SortableData<T> {
    private static final long serialVersionUID = 1L;

    private final long length;

    protected CountPeriod(@NotNull Object nilInstance) {
        super(nilInstance);
        // NIL holds 0, the same count as a real zero-length period. What marks NIL is the instance
        // passed to super, not the count.
        this.length = 0;
    }

    protected CountPeriod(long length) {
        this.length = length;
    }

    /**
     * The number of units, not to be asked of NIL.
     */
    public int getPeriodLength() {
        // Math.toIntExact throws ArithmeticException when the count leaves int range. For example,
        // 25 days in milliseconds is 2,160,000,000, above 2,147,483,647.
        return Math.toIntExact(length);
    }

    protected long getLength() {
        return length;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        return length == other.getLength();
    }

    @Override
    protected int hashCodeNotNIL() {
        return Long.hashCode(length);
    }

    @Override
    protected int compareToNotNIL(@NotNull T other, @NotNull DataFormatContext context) {
        // Long.compare orders signed counts without the overflow a subtraction could cause.
        return Long.compare(length, other.getLength());
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // Shows no unit, e.g. "-5" for minus five units.
        return Text.valueOf(Long.toString(length));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Always eight bytes, so any long round-trips through decodeNotNIL.
        dataOut.writeLong(length);
        dataOut.flush();
    }

    /**
     * The type of a period; its string form is the number of units.
     */
    public abstract static class Type<T extends CountPeriod<T>> extends AbstractDataType<T> {
        private static final long serialVersionUID = 1L;

        protected Type(int typeID, @NotNull T instanceNIL) {
            super(typeID, instanceNIL, ParameterCategory.TIME);
        }

        @NotNull
        protected abstract T create(long length);

        @Override
        protected T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            // No range check: every long read back becomes a period through the subclass's create.
            return create(new DataInputStream(in).readLong());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull T object) {
            return Long.toString(object.getLength());
        }

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Blanks around the number are ignored, so " -12 " gives -12. Text such as "1.5",
                // "", or a number beyond long range fails as not parsable.
                return create(Long.parseLong(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
