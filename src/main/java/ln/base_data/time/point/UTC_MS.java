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
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;

import org.jetbrains.annotations.NotNull;

/**
 * An instant, to the millisecond, independent of time zones.
 */
public final class UTC_MS extends SortableData<UTC_MS> implements TimeData<UTC_MS> {
    private static final long serialVersionUID = 1L;

    public static final UTC_MS NIL = new UTC_MS();
    public static final Type TYPE = new Type();

    private final Instant value;

    private UTC_MS() {
        super(NIL_INSTANCE);
        this.value = null;
    }

    private UTC_MS(@NotNull Instant value) {
        this.value = value.truncatedTo(ChronoUnit.MILLIS);
    }

    /**
     * The instant of the given milliseconds since 1970-01-01T00:00:00Z.
     */
    @NotNull
    public static UTC_MS valueOf(long epochMillis) {
        return new UTC_MS(Instant.ofEpochMilli(epochMillis));
    }

    @NotNull
    public static UTC_MS now() {
        return new UTC_MS(Instant.now());
    }

    public long toEpochMillis() {
        return value.toEpochMilli();
    }

    /**
     * The local day and time of this instant in the default time zone.
     */
    @NotNull
    public DateTime toLocalDateTime() {
        return DateTime.valueOf(LocalDateTime.ofInstant(value, ZoneId.systemDefault()));
    }

    public boolean isBefore(@NotNull UTC_MS other) {
        return value.isBefore(other.value);
    }

    @Override
    @NotNull
    public DataType<UTC_MS> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull UTC_MS other) {
        return value.equals(other.value);
    }

    @Override
    protected int hashCodeNotNIL() {
        return value.hashCode();
    }

    @Override
    protected int compareToNotNIL(@NotNull UTC_MS other, @NotNull DataFormatContext context) {
        return value.compareTo(other.value);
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

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeLong(value.toEpochMilli());
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<UTC_MS> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(504, NIL, ParameterCategory.TIME);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Zeitpunkt (UTC, ms)");
        }

        @Override
        protected UTC_MS decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return new UTC_MS(Instant.ofEpochMilli(new DataInputStream(in).readLong()));
        }

        /**
         * ISO 8601 in UTC, e.g. 2024-01-31T12:00:00.125Z.
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull UTC_MS object) {
            return object.value.toString();
        }

        @Override
        @NotNull
        protected UTC_MS decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                return new UTC_MS(Instant.parse(data.trim()));
            } catch (DateTimeParseException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
