package ln.base_data.time.point;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;

import org.jetbrains.annotations.NotNull;

/**
 * Base of an instant, to a fixed precision, independent of time zones.
 *
 * @param <T> the class of the value itself
 */
public abstract class AbstractUTC<T extends AbstractUTC<T>> extends SortableData<T> implements TimeData<T> {
    private static final long serialVersionUID = 1L;

    private final Instant value;

    protected AbstractUTC(@NotNull Object nilInstance) {
        super(nilInstance);
        // NIL holds no instant; every method that reads value must only be called on values that
        // are not NIL.
        this.value = null;
    }

    /**
     * @param precision the unit the instant is truncated to
     */
    protected AbstractUTC(@NotNull Instant value, @NotNull ChronoUnit precision) {
        // Truncating here makes two instants equal, with the same hash and order, whenever they
        // agree to the precision, and leaves nothing finer for the string and binary forms to
        // carry.
        this.value = value.truncatedTo(precision);
    }

    public long toEpochMillis() {
        // Throws ArithmeticException for instants too far from the epoch to fit in a long of
        // milliseconds.
        return value.toEpochMilli();
    }

    /**
     * The local day and time of this instant in the default time zone.
     */
    @NotNull
    public DateTime toLocalDateTime() {
        // The result depends on the JVM's default zone, so the same instant may give another local
        // day and time on another machine; a year outside 1 to 9999 throws
        // IllegalArgumentException from Date.valueOf.
        return DateTime.valueOf(LocalDateTime.ofInstant(value, ZoneId.systemDefault()));
    }

    public boolean isBefore(@NotNull T other) {
        // The cast is needed to reach the private field through the type variable.
        return value.isBefore(((AbstractUTC<?>) other).value);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        return value.equals(((AbstractUTC<?>) other).value);
    }

    @Override
    protected int hashCodeNotNIL() {
        return value.hashCode();
    }

    @Override
    protected int compareToNotNIL(@NotNull T other, @NotNull DataFormatContext context) {
        return value.compareTo(((AbstractUTC<?>) other).value);
    }

    /**
     * Shown as the local time of the default time zone.
     */
    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return context.format(toLocalDateTime());
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    /**
     * The instant as the long of the binary form.
     */
    protected abstract long toBinary(@NotNull Instant value);

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // toBinary and ofBinary must be inverse at the class's precision for a value to read back
        // equal.
        dataOut.writeLong(toBinary(value));
        dataOut.flush();
    }

    /**
     * The type of instants; the string form is ISO 8601 in UTC.
     */
    public abstract static class Type<T extends AbstractUTC<T>> extends AbstractDataType<T> {
        private static final long serialVersionUID = 1L;

        protected Type(int typeID, @NotNull T instanceNIL) {
            super(typeID, instanceNIL, ParameterCategory.TIME);
        }

        /**
         * The value of the instant, truncated to the precision of the class.
         */
        @NotNull
        protected abstract T create(@NotNull Instant instant);

        /**
         * The instant of the long of the binary form.
         */
        @NotNull
        protected abstract Instant ofBinary(long binary);

        @Override
        protected T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return create(ofBinary(new DataInputStream(in).readLong()));
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull T object) {
            // ISO 8601 with a trailing Z, which Instant.parse reads back to an equal value.
            return ((AbstractUTC<?>) object).value.toString();
        }

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Input finer than the precision is truncated by create, not rejected.
                return create(Instant.parse(data.trim()));
            } catch (DateTimeParseException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
