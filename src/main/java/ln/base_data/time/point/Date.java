package ln.base_data.time.point;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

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
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;

import org.jetbrains.annotations.NotNull;

/**
 * A calendar day of the Gregorian calendar, without time and time zone.
 */
public final class Date extends SortableData<Date> implements TimeStampData<Date> {
    private static final long serialVersionUID = 1L;

    /**
     * Indexed by month minus 1.
     */
    private static final UIName[] MONTH_NAMES = {
            UIName.DE("Januar"), UIName.DE("Februar"), UIName.DE("März"), UIName.DE("April"), UIName.DE("Mai"),
            UIName.DE("Juni"), UIName.DE("Juli"), UIName.DE("August"), UIName.DE("September"),
            UIName.DE("Oktober"), UIName.DE("November"), UIName.DE("Dezember") };

    public static final Date NIL = new Date();
    public static final Type TYPE = new Type();
    /** The first day that a date can hold. */
    public static final Date FIRST = new Date(LocalDate.of(1, 1, 1));
    /** The last day that a date can hold. */
    public static final Date LAST = new Date(LocalDate.of(9999, 12, 31));

    private final LocalDate value;

    private Date() {
        super(NIL_INSTANCE);
        this.value = null;
    }

    /**
     * No range check here; the public factories tryValueOf and valueOf do it.
     */
    private Date(@NotNull LocalDate value) {
        this.value = value;
    }

    /**
     * @throws InvalidDataException if there is no such day or it lies outside FIRST to LAST
     */
    @NotNull
    public static Date tryValueOf(int year, int month, int day) throws InvalidDataException {
        // LocalDate accepts years far below 1 and beyond 9999, so the bound to FIRST and LAST is
        // tested here; month and day are left to LocalDate.
        if (year < 1 || year > 9999) throw InvalidDataException.notParsable(year + "-" + month + "-" + day);
        try {
            return new Date(LocalDate.of(year, month, day));
        } catch (DateTimeException e) {
            throw InvalidDataException.notParsable(year + "-" + month + "-" + day);
        }
    }

    /**
     * @throws IllegalArgumentException if there is no such day
     */
    @NotNull
    public static Date valueOf(int year, int month, int day) {
        try {
            return tryValueOf(year, month, day);
        } catch (InvalidDataException e) {
            // Message and cause are kept so the rejected input stays visible.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @NotNull
    public static Date valueOf(@NotNull LocalDate date) {
        // Goes through the range check, so a LocalDate with year 0 or 10000 throws
        // IllegalArgumentException.
        return valueOf(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    /**
     * The current day in the default time zone.
     */
    @NotNull
    public static Date today() {
        return new Date(LocalDate.now());
    }

    /**
     * The name of the month 1 to 12.
     */
    @NotNull
    public static UIName getMonthNameAsData(int month) {
        // Throws ArrayIndexOutOfBoundsException for a month outside 1 to 12.
        return MONTH_NAMES[month - 1];
    }

    /**
     * Not to be called on NIL.
     */
    @NotNull
    public LocalDate toLocalDate() {
        return value;
    }

    @Override
    public int getYear() {
        return value.getYear();
    }

    /**
     * 1 to 12.
     */
    @Override
    public int getMonth() {
        return value.getMonthValue();
    }

    /**
     * The day of the month, 1 to 31.
     */
    @Override
    public int getDay() {
        return value.getDayOfMonth();
    }

    /**
     * @return the date as yyyymmdd, e.g. 20240315
     */
    public int getDateAsInteger() {
        // Fits an int for every year up to 9999: the largest is 99991231.
        return getYear() * 10000 + getMonth() * 100 + getDay();
    }

    /**
     * 0 for Monday to 6 for Sunday.
     */
    public int getDayOfWeek() {
        // DayOfWeek counts Monday as 1 and Sunday as 7.
        return value.getDayOfWeek().getValue() - 1;
    }

    @NotNull
    public Date next() {
        return new Date(value.plusDays(1));
    }

    @NotNull
    public Date previous() {
        return new Date(value.minusDays(1));
    }

    @NotNull
    public Date add(@NotNull Days days) {
        // getPeriodLength throws ArithmeticException for a length outside the int range; LocalDate
        // throws DateTimeException past its own year limits.
        return new Date(value.plusDays(days.getPeriodLength()));
    }

    /**
     * Adds calendar months; a day that the target month lacks becomes its last day.
     */
    @NotNull
    public Date addMonths(@NotNull Months months) {
        // E.g. the 31st plus one month into February gives the 28th, or the 29th in a leap year.
        return new Date(value.plusMonths(months.getPeriodLength()));
    }

    /**
     * The days from this day to the given one, negative if it lies before.
     */
    @NotNull
    public Days timeUntil(@NotNull Date other) {
        // The cast loses no digits: FIRST to LAST span about 3.65 million days.
        return Days.valueOf((int) ChronoUnit.DAYS.between(value, other.value));
    }

    public boolean isBefore(@NotNull Date other) {
        return value.isBefore(other.value);
    }

    public boolean isAfter(@NotNull Date other) {
        return value.isAfter(other.value);
    }

    @Override
    @NotNull
    public DataType<Date> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Date other) {
        return value.equals(other.value);
    }

    @Override
    protected int hashCodeNotNIL() {
        return value.hashCode();
    }

    @Override
    protected int compareToNotNIL(@NotNull Date other, @NotNull DataFormatContext context) {
        return value.compareTo(other.value);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return TimePointFormat.formatDate(this, context);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // The year fits a short since it lies in 1 to 9999; month and day fit a signed byte.
        dataOut.writeShort(getYear());
        dataOut.writeByte(getMonth());
        dataOut.writeByte(getDay());
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<Date> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(500, NIL, ParameterCategory.TIME);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newDate();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Datum");
        }

        /**
         * Reads a date as the user writes it in the given context; the ISO form is always read.
         */
        @NotNull
        public Date parse(@NotNull Text text, @NotNull DataFormatContext context) throws InvalidDataException {
            // NIL text gives NIL without parsing; blanks around the text are dropped.
            return text.isNIL() ? NIL : TimePointFormat.parseDate(text.stringValue().trim(), context);
        }

        /**
         * A day and time gives its day, an instant its day in the default time zone.
         */
        @Override
        @NotNull
        protected Date convertNotNIL(@NotNull Data data) {
            if (data instanceof DateTime) return ((DateTime) data).getDate();
            // The day depends on the JVM's default zone.
            if (data instanceof UTC) return ((UTC) data).toLocalDateTime().getDate();
            return super.convertNotNIL(data);
        }

        @Override
        protected Date decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final DataInputStream dataIn = new DataInputStream(in);
            // The three reads must follow the order written by streamToNotNIL; tryValueOf rejects
            // bytes that form no valid day.
            return tryValueOf(dataIn.readShort(), dataIn.readByte(), dataIn.readByte());
        }

        /**
         * yyyy-MM-dd
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Date object) {
            // LocalDate.toString gives yyyy-MM-dd for years 1 to 9999.
            return object.value.toString();
        }

        @Override
        @NotNull
        protected Date decodeNotNIL(@NotNull String data) throws InvalidDataException {
            return TimePointFormat.parseDate(data, null);
        }
    }
}
