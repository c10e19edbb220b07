/*
 * Holds a month and a day with no year as a java.time.MonthDay, so February 29 is a valid value.
 * The binary form is two bytes, month then day, and the decoder checks them again through valueOf.
 * The text form is the ISO "--MM-dd" written by toString and read by MonthDay.parse. Formatting
 * picks a dotted or a dashed order from the date formatter of the context.
 */
package ln.base_data.time.point;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.DateTimeException;
import java.time.format.DateTimeParseException;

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
 * A day of the year without the year, e.g. 12-24; February 29 included.
 */
public final class MonthDay extends SortableData<MonthDay> implements TimeData<MonthDay> {
    private static final long serialVersionUID = 1L;

    /**
     * Declared before TYPE because the type's constructor takes NIL.
     */
    public static final MonthDay NIL = new MonthDay();
    public static final Type TYPE = new Type();

    private final java.time.MonthDay value;

    private MonthDay() {
        super(NIL_INSTANCE);
        // NIL has no value, so getMonth, getDay and the binary writer must not be called on it.
        this.value = null;
    }

    private MonthDay(@NotNull java.time.MonthDay value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException if there is no such day
     */
    @NotNull
    public static MonthDay valueOf(int month, int day) {
        // MonthDay.of allows each month its longest length, so (2, 29) succeeds, while (4, 31) and
        // (13, 1) throw DateTimeException, which is rewrapped here.
        try {
            return new MonthDay(java.time.MonthDay.of(month, day));
        } catch (DateTimeException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * 1 to 12.
     */
    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    @Override
    @NotNull
    public DataType<MonthDay> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull MonthDay other) {
        return value.equals(other.value);
    }

    @Override
    protected int hashCodeNotNIL() {
        return value.hashCode();
    }

    @Override
    protected int compareToNotNIL(@NotNull MonthDay other, @NotNull DataFormatContext context) {
        // Orders by month, then day, so 02-29 falls between 02-28 and 03-01.
        return value.compareTo(other.value);
    }

    /**
     * dd.MM. in German, else MM-dd.
     */
    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // December 24 becomes "24.12." when the context's formatter is the DOTTED instance,
        // compared by identity, and "12-24" otherwise.
        final String pattern = TimePointFormat.getDateFormatter(context) == TimePointFormat.DOTTED ? "dd.MM." : "MM-dd";
        return Text.valueOf(TimePointFormat.pattern(pattern).format(value));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // The month byte is written first, then the day; the decoder reads them in this order.
        dataOut.writeByte(getMonth());
        dataOut.writeByte(getDay());
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<MonthDay> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(509, NIL, ParameterCategory.TIME);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Tag im Jahr");
        }

        @Override
        protected MonthDay decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final DataInputStream dataIn = new DataInputStream(in);
            // readByte is signed, which still holds 1 to 31 without loss.
            final int month = dataIn.readByte();
            final int day = dataIn.readByte();
            try {
                return valueOf(month, day);
            } catch (IllegalArgumentException e) {
                // Turns a bad pair, such as 13 and 1, into an InvalidDataException that names
                // "13-1".
                throw InvalidDataException.notParsable(month + "-" + day);
            }
        }

        /**
         * --MM-dd, as ISO 8601 writes it.
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull MonthDay object) {
            // For example, December 24 gives "--12-24".
            return object.value.toString();
        }

        @Override
        @NotNull
        protected MonthDay decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // The leading "--" is required, so "12-24" is not accepted. A parsed value needs
                // no further check, because a month and day carry no year range.
                return new MonthDay(java.time.MonthDay.parse(data.trim()));
            } catch (DateTimeParseException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
