/*
 * Holds a month of a year as a YearMonth, whose year valueOf keeps between 1 and 9999. The binary
 * form is a two-byte year followed by a one-byte month. Reading it rebuilds a "year-month" string
 * and hands that to the text decoder, so both paths share one validation and one kind of error.
 * Formatting picks a dotted or a dashed order from the date formatter of the context.
 */
package ln.base_data.time.point;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.DateTimeException;
import java.time.YearMonth;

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
 * A month of a year, e.g. 2024-01.
 */
public final class Month extends SortableData<Month> implements TimeData<Month> {
    private static final long serialVersionUID = 1L;

    /**
     * Declared before TYPE because the type's constructor takes NIL.
     */
    public static final Month NIL = new Month();
    public static final Type TYPE = new Type();

    private final YearMonth value;

    private Month() {
        super(NIL_INSTANCE);
        // NIL has no YearMonth, so getYear, getMonth, next and the binary writer must not be
        // called on it.
        this.value = null;
    }

    private Month(@NotNull YearMonth value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException if the month is not 1 to 12 or the year not 1 to 9999
     */
    @NotNull
    public static Month valueOf(int year, int month) {
        // YearMonth itself accepts far wider years, so the year range is checked here. A bad month
        // such as 13 is left to YearMonth.of, whose DateTimeException is rewrapped below.
        if (year < 1 || year > 9999) throw new IllegalArgumentException("year " + year);
        try {
            return new Month(YearMonth.of(year, month));
        } catch (DateTimeException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public int getYear() {
        return value.getYear();
    }

    /**
     * 1 to 12.
     */
    public int getMonth() {
        return value.getMonthValue();
    }

    @NotNull
    public Month next() {
        // Carries into the next year, e.g. 2024-12 gives 2025-01.
        return new Month(value.plusMonths(1));
    }

    @Override
    @NotNull
    public DataType<Month> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Month other) {
        return value.equals(other.value);
    }

    @Override
    protected int hashCodeNotNIL() {
        return value.hashCode();
    }

    @Override
    protected int compareToNotNIL(@NotNull Month other, @NotNull DataFormatContext context) {
        // YearMonth orders by year, then month.
        return value.compareTo(other.value);
    }

    /**
     * MM.yyyy in German, else yyyy-MM.
     */
    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // DOTTED is compared by identity. March 2024 becomes "03.2024" with it and "2024-03"
        // otherwise.
        final String pattern = TimePointFormat.getDateFormatter(context) == TimePointFormat.DOTTED ? "MM.uuuu" : "uuuu-MM";
        return Text.valueOf(TimePointFormat.pattern(pattern).format(value));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Year first as two bytes, then the month as one byte; the decoder reads them in this
        // order.
        dataOut.writeShort(getYear());
        dataOut.writeByte(getMonth());
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<Month> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(507, NIL, ParameterCategory.TIME);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Monat");
        }

        @Override
        protected Month decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final DataInputStream dataIn = new DataInputStream(in);
            // Year 2024 and month 3 become "2024-3". The text decoder accepts this because it
            // parses the month as a plain integer, without needing a leading zero.
            return decodeNotNIL(dataIn.readShort() + "-" + dataIn.readByte());
        }

        /**
         * yyyy-MM
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Month object) {
            return object.value.toString();
        }

        @Override
        @NotNull
        protected Month decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                final String[] parts = data.trim().split("-");
                // Exactly one dash is required, so "2024" and "2024-01-05" are rejected. A
                // negative year is rejected too, because its leading dash adds a part.
                if (parts.length != 2) throw InvalidDataException.notParsable(data);
                // NumberFormatException is an IllegalArgumentException, so non-numeric parts and
                // the range errors of valueOf both land in the catch below.
                return valueOf(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            } catch (IllegalArgumentException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
