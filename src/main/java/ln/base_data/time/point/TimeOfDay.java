/*
 * Wraps a java.time LocalTime as a sortable data value. NIL is a separate instance whose value is
 * null. Equality, hash code and order all come straight from the LocalTime. The nested Type
 * registers ID 501, maps the value to a JDBC time column and converts DateTime and Time data into
 * it. The binary form is the nanosecond of the day as one long, which decodeNotNIL(InputStream)
 * reads back with LocalTime.ofNanoOfDay. The string form is HH:mm:ss, with the fraction of the
 * second added only when the nanoseconds are non-zero, and it is read back with LocalTime.parse.
 */
package ln.base_data.time.point;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.DateTimeException;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.time.period.Time;
import ln.base_data.time.TimeData;

import org.jetbrains.annotations.NotNull;

/**
 * A time of day from 00:00:00 to 23:59:59.999999999, without date and time zone.
 */
public final class TimeOfDay extends SortableData<TimeOfDay> implements TimeData<TimeOfDay> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be assigned before TYPE, because the Type constructor passes NIL to its super. If
     * TYPE came first, it would see NIL as null while the statics are still being initialized.
     */
    public static final TimeOfDay NIL = new TimeOfDay();
    public static final Type TYPE = new Type();
    /** Midnight, 00:00:00. */
    public static final TimeOfDay ZERO = new TimeOfDay(LocalTime.MIDNIGHT);

    private final LocalTime value;

    /**
     * Leaves value null, so toLocalTime returns null on NIL, and the getters and the NotNIL
     * methods throw NullPointerException if called on it.
     */
    private TimeOfDay() {
        super(NIL_INSTANCE);
        this.value = null;
    }

    private TimeOfDay(@NotNull LocalTime value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException if a field is out of range
     */
    @NotNull
    public static TimeOfDay valueOf(int hours, int minutes, int seconds) {
        // LocalTime.of rejects out-of-range fields, e.g. valueOf(24, 0, 0), with a
        // DateTimeException. That is rethrown unchecked with the same message, and the nanosecond
        // is always 0.
        try {
            return new TimeOfDay(LocalTime.of(hours, minutes, seconds));
        } catch (DateTimeException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @NotNull
    public static TimeOfDay valueOf(@NotNull LocalTime time) {
        return new TimeOfDay(time);
    }

    /**
     * Not to be called on NIL.
     */
    @NotNull
    public LocalTime toLocalTime() {
        return value;
    }

    public int getHours() {
        return value.getHour();
    }

    public int getMinutes() {
        return value.getMinute();
    }

    public int getSeconds() {
        return value.getSecond();
    }

    public int getNanos() {
        return value.getNano();
    }

    @Override
    @NotNull
    public DataType<TimeOfDay> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull TimeOfDay other) {
        return value.equals(other.value);
    }

    @Override
    protected int hashCodeNotNIL() {
        return value.hashCode();
    }

    /**
     * The context is not used; order is plain chronological, so 09:00 sorts before 13:30.
     */
    @Override
    protected int compareToNotNIL(@NotNull TimeOfDay other, @NotNull DataFormatContext context) {
        return value.compareTo(other.value);
    }

    /**
     * HH:mm:ss, the same in every language.
     */
    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // Nanoseconds are dropped in the display form, so 12:00:00.5 shows as 12:00:00.
        return Text.valueOf(TimePointFormat.TIME.format(value));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Writes 0 up to 86,399,999,999,999; e.g. 01:00 writes 3,600,000,000,000. The flush passes
        // the eight bytes through to the given stream before returning.
        dataOut.writeLong(value.toNanoOfDay());
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<TimeOfDay> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            // Passes type ID 501, the NIL instance and the TIME parameter category to the shared
            // data type logic.
            super(501, NIL, ParameterCategory.TIME);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newTime();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Uhrzeit");
        }

        /**
         * A day and time gives its time of day, a duration the time that long after midnight.
         *
         * @throws IllegalArgumentException for a duration not within one day
         */
        @Override
        @NotNull
        protected TimeOfDay convertNotNIL(@NotNull Data data) {
            // A Time contributes only its hours, minutes and seconds. A duration of 25 hours
            // therefore fails in valueOf with IllegalArgumentException, and any fraction of a
            // second is lost.
            if (data instanceof DateTime) return ((DateTime) data).getTimeOfDay();
            if (data instanceof Time) {
                final Time time = (Time) data;
                return valueOf(time.getHours(), time.getMinutes(), time.getSeconds());
            }
            return super.convertNotNIL(data);
        }

        @Override
        protected TimeOfDay decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            try {
                // The version byte is not consulted. A long outside one day, e.g. -1, makes
                // ofNanoOfDay throw, which is reported as InvalidDataException.
                return new TimeOfDay(LocalTime.ofNanoOfDay(new DataInputStream(in).readLong()));
            } catch (DateTimeException e) {
                throw new InvalidDataException(Text.safeValueOf(e.getMessage()), e);
            }
        }

        /**
         * HH:mm:ss with the fraction of the second where there is one.
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull TimeOfDay object) {
            // The pattern is needed when the nanoseconds are zero, because LocalTime.toString
            // would then give 08:05 for 08:05:00. With a fraction, toString keeps the seconds,
            // e.g. 08:05:00.250.
            return object.value.getNano() == 0 ? TimePointFormat.TIME.format(object.value) : object.value.toString();
        }

        /**
         * Reads HH:mm, HH:mm:ss and HH:mm:ss with a fraction.
         */
        @Override
        @NotNull
        protected TimeOfDay decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Trimmed first, so " 07:30 " reads as 07:30:00. LocalTime.parse needs two-digit
                // fields, so "7:30" is not parsable.
                return new TimeOfDay(LocalTime.parse(data.trim()));
            } catch (DateTimeParseException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
