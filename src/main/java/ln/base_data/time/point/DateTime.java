/*
 * Holds a calendar day and a time of day as two separate parts, with NIL standing for no value;
 * the factories give NIL whenever either part is NIL, so values built through them hold two
 * non-NIL parts. Ordering, the before and after tests, adding a time and conversion to an instant
 * each rebuild a LocalDateTime from the parts on every call. The nested type writes the date's
 * binary form followed by the time's and reads them back in the same order; as text it joins the
 * two encodings with a "T".
 */
package ln.base_data.time.point;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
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
import ln.base_data.time.TimeStampData;
import ln.base_data.time.period.Time;

import org.jetbrains.annotations.NotNull;

/**
 * A day and a time of day, without time zone (the local time of wherever it was taken).
 */
public final class DateTime extends SortableData<DateTime> implements TimeStampData<DateTime> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be created before TYPE, because the type's constructor receives NIL and would get
     * null if the two lines were swapped.
     */
    public static final DateTime NIL = new DateTime();
    public static final Type TYPE = new Type();
    public static final DateTime FIRST = new DateTime(Date.FIRST, TimeOfDay.ZERO);
    /**
     * LAST is 23:59:59 on Date.LAST, the last day a date can hold.
     */
    public static final DateTime LAST = new DateTime(Date.LAST, TimeOfDay.valueOf(23, 59, 59));

    private final Date date;
    private final TimeOfDay timeOfDay;

    private DateTime() {
        super(NIL_INSTANCE);
        // NIL keeps the NIL parts instead of null, so getDate and getTimeOfDay on NIL return
        // Date.NIL and TimeOfDay.NIL.
        this.date = Date.NIL;
        this.timeOfDay = TimeOfDay.NIL;
    }

    /**
     * Makes no NIL check. Apart from the constants, it is reached only through valueOf.
     */
    private DateTime(@NotNull Date date, @NotNull TimeOfDay timeOfDay) {
        this.date = date;
        this.timeOfDay = timeOfDay;
    }

    /**
     * NIL if either part is NIL.
     */
    @NotNull
    public static DateTime valueOf(@NotNull Date date, @NotNull TimeOfDay timeOfDay) {
        // For example, a valid date with TimeOfDay.NIL gives NIL, not a value with one part
        // missing.
        return date.isNIL() || timeOfDay.isNIL() ? NIL : new DateTime(date, timeOfDay);
    }

    /**
     * As {@link #valueOf(Date, TimeOfDay)}; kept for callers that build the parts with checked
     * factories.
     */
    @NotNull
    public static DateTime tryValueOf(@NotNull Date date, @NotNull TimeOfDay timeOfDay) throws InvalidDataException {
        return valueOf(date, timeOfDay);
    }

    @NotNull
    public static DateTime valueOf(@NotNull LocalDateTime dateTime) {
        // Date.valueOf throws IllegalArgumentException for a year outside 1 to 9999, so a
        // LocalDateTime in year 10000 is rejected here.
        return valueOf(Date.valueOf(dateTime.toLocalDate()), TimeOfDay.valueOf(dateTime.toLocalTime()));
    }

    /**
     * The current time in the default time zone.
     */
    @NotNull
    public static DateTime now() {
        return valueOf(LocalDateTime.now());
    }

    /**
     * Not to be called on NIL.
     */
    @NotNull
    public LocalDateTime toLocalDateTime() {
        // On NIL the date part yields null and LocalDateTime.of throws NullPointerException.
        // isBefore, isAfter, add, toUTC and the ordering all go through this method, so they share
        // that precondition.
        return LocalDateTime.of(date.toLocalDate(), timeOfDay.toLocalTime());
    }

    @NotNull
    public Date getDate() {
        return date;
    }

    @NotNull
    public TimeOfDay getTimeOfDay() {
        return timeOfDay;
    }

    @Override
    public int getYear() {
        return date.getYear();
    }

    @Override
    public int getMonth() {
        return date.getMonth();
    }

    @Override
    public int getDay() {
        return date.getDay();
    }

    public int getHours() {
        return timeOfDay.getHours();
    }

    public int getMinutes() {
        return timeOfDay.getMinutes();
    }

    public int getSeconds() {
        return timeOfDay.getSeconds();
    }

    @NotNull
    public DateTime add(@NotNull Time time) {
        // Only the hours, minutes and seconds of the time are used, summed as long seconds. For
        // example, 1 h 30 min 15 s gives 3600 + 1800 + 15 = 5415. The sum may carry into the next
        // day, so 23:00 plus 2 h gives 01:00 of the following day.
        return valueOf(toLocalDateTime().plusSeconds(time.getHours() * 3600L + time.getMinutes() * 60L + time.getSeconds()));
    }

    public boolean isBefore(@NotNull DateTime other) {
        // Equal values give false here and in isAfter.
        return toLocalDateTime().isBefore(other.toLocalDateTime());
    }

    public boolean isAfter(@NotNull DateTime other) {
        return toLocalDateTime().isAfter(other.toLocalDateTime());
    }

    /**
     * The instant of this local time in the default time zone.
     */
    @NotNull
    public UTC toUTC() {
        // atZone moves a local time that falls in a daylight-saving gap forward by the length of
        // the gap, and picks the earlier offset in an overlap. toEpochMilli then drops anything
        // finer than a millisecond.
        return UTC.valueOf(toLocalDateTime().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    @Override
    @NotNull
    public DataType<DateTime> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull DateTime other) {
        return date.equals(other.date) && timeOfDay.equals(other.timeOfDay);
    }

    @Override
    protected int hashCodeNotNIL() {
        // Combines the same two parts that equalsNotNIL compares, so equal values hash alike.
        return date.hashCode() * 31 + timeOfDay.hashCode();
    }

    @Override
    protected int compareToNotNIL(@NotNull DateTime other, @NotNull DataFormatContext context) {
        // LocalDateTime orders by date first and time second; the context has no effect.
        return toLocalDateTime().compareTo(other.toLocalDateTime());
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // The context formats each part on its own, and the two texts are joined by one space.
        return Text.valueOf(context.format(date).stringValue() + " " + context.format(timeOfDay).stringValue());
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // The date is written first. decodeNotNIL reads the parts in this same order, so the two
        // methods must change together.
        date.streamTo(out);
        timeOfDay.streamTo(out);
    }

    public static final class Type extends AbstractDataType<DateTime> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(502, NIL, ParameterCategory.TIME);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newDateTime();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Datum und Uhrzeit");
        }

        /**
         * A day gives its midnight, an instant its local time in the default time zone.
         */
        @Override
        @NotNull
        protected DateTime convertNotNIL(@NotNull Data data) {
            if (data instanceof Date) return valueOf((Date) data, TimeOfDay.ZERO);
            if (data instanceof UTC) return ((UTC) data).toLocalDateTime();
            return super.convertNotNIL(data);
        }

        @Override
        protected DateTime decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            // Java evaluates arguments left to right, so the date is read before the time,
            // matching streamToNotNIL. A NIL part read back gives NIL through valueOf.
            return valueOf(Date.TYPE.decode(in), TimeOfDay.TYPE.decode(in));
        }

        /**
         * yyyy-MM-ddTHH:mm:ss
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull DateTime object) {
            // The result must stay readable by LocalDateTime.parse in the string decoder below.
            return Date.TYPE.encode(object.date) + "T" + TimeOfDay.TYPE.encode(object.timeOfDay);
        }

        @Override
        @NotNull
        protected DateTime decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // LocalDateTime.parse takes the ISO local form, where seconds and a fraction are
                // optional, e.g. "2024-03-15T08:30". IllegalArgumentException is caught because
                // Date.valueOf rejects a parsed year outside 1 to 9999, such as
                // "+10000-01-01T00:00".
                return valueOf(LocalDateTime.parse(data.trim()));
            } catch (DateTimeParseException | IllegalArgumentException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
