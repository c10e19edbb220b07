/*
 * Holds a year and a period number. Only tryValueOf builds non-NIL values, and it checks both
 * ranges. Equality, hashing and ordering use year first, then period. Display text is dotted for
 * German and hyphenated otherwise, through PostingPeriodFormats. The string encoding is always
 * hyphenated, and decoding accepts yyyy-pp, pp.yyyy or pp/yyyy. The binary form is a 16-bit year
 * followed by an 8-bit period; it is read back through tryValueOf, so out-of-range bytes fail
 * instead of building a bad value.
 */
package ln.base_data.time.financial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_data.AbstractDataType;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;

import org.jetbrains.annotations.NotNull;

/**
 * A posting period of a financial year: the year and the number of the period in it, 1 to 12 for
 * the months and up to 16 for the closing periods that follow them.
 */
public final class PostingPeriod extends SortableData<PostingPeriod> implements TimeData<PostingPeriod> {
    private static final long serialVersionUID = 1L;

    /**
     * Upper bound used by tryValueOf.
     */
    private static final int MAX_PERIOD_IN_YEAR = 16;

    /**
     * NIL precedes TYPE because Type's constructor passes NIL to its supertype during static
     * initialisation.
     */
    public static final PostingPeriod NIL = new PostingPeriod();
    public static final Type TYPE = new Type();

    /**
     * Requires exactly four year digits and one or two period digits. PERIOD_FIRST takes a dot or
     * a slash as separator.
     */
    private static final Pattern YEAR_FIRST = Pattern.compile("(\\d{4})-(\\d{1,2})");
    private static final Pattern PERIOD_FIRST = Pattern.compile("(\\d{1,2})[./](\\d{4})");

    private final int year;
    private final int periodInYear;

    private PostingPeriod() {
        super(NIL_INSTANCE);
        // NIL holds 0/0, a pair tryValueOf never accepts, so the getters return 0 on NIL.
        this.year = 0;
        this.periodInYear = 0;
    }

    private PostingPeriod(int year, int periodInYear) {
        this.year = year;
        this.periodInYear = periodInYear;
    }

    /**
     * @throws InvalidDataException if the year is not 1 to 9999 or the period not 1 to 16
     */
    @NotNull
    public static PostingPeriod tryValueOf(int year, int periodInYear) throws InvalidDataException {
        // For example, (2024, 13) passes as a closing period, while (2024, 17) and (0, 1) fail
        // with the text "2024-17" or "0-1".
        if (year < 1 || year > 9999 || periodInYear < 1 || periodInYear > MAX_PERIOD_IN_YEAR) {
            throw InvalidDataException.notParsable(year + "-" + periodInYear);
        }
        return new PostingPeriod(year, periodInYear);
    }

    public int getYear() {
        return year;
    }

    /**
     * 1 to 16.
     */
    public int getPeriodInYear() {
        return periodInYear;
    }

    @Override
    @NotNull
    public DataType<PostingPeriod> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull PostingPeriod other) {
        return year == other.year && periodInYear == other.periodInYear;
    }

    @Override
    protected int hashCodeNotNIL() {
        // The period is below 32, so within the allowed ranges no two values share a hash. For
        // example, 2024-03 gives 2024*32+3 = 64771, and the largest is 9999*32+16 = 319984, far
        // from overflow.
        return year * 32 + periodInYear;
    }

    @Override
    protected int compareToNotNIL(@NotNull PostingPeriod other, @NotNull DataFormatContext context) {
        // The year decides first, so 2023-16 sorts before 2024-01. The context plays no part.
        return year != other.year ? Integer.compare(year, other.year) : Integer.compare(periodInYear, other.periodInYear);
    }

    /**
     * pp.yyyy in German, else yyyy-pp.
     */
    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // Compares against the one tag de_DE. Period 3 of 2024 gives "03.2024" there and "2024-03"
        // under any other tag.
        return context.getLanguage() == LanguageTag.de_DE ? PostingPeriodFormats.DOTTED.format(this) : PostingPeriodFormats.HYPHENATED.format(this);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        // Version 1 stands for the short-then-byte layout that decodeNotNIL reads.
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // writeShort keeps the low 16 bits and writeByte the low 8. Years up to 9999 and periods
        // up to 16 fit without loss.
        dataOut.writeShort(year);
        dataOut.writeByte(periodInYear);
        // Flushes the wrapper so the bytes reach out before returning. The underlying stream is
        // left open.
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<PostingPeriod> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(508, NIL, ParameterCategory.TIME);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Buchungsperiode");
        }

        /**
         * Reads yyyy-pp, pp.yyyy and pp/yyyy, whatever the language of the context.
         */
        @NotNull
        public PostingPeriod parse(@NotNull Text text, @NotNull DataFormatContext context) throws InvalidDataException {
            // The context is not consulted, so every accepted form parses in any language, and NIL
            // text gives NIL.
            return text.isNIL() ? NIL : decodeNotNIL(text.stringValue());
        }

        @Override
        protected PostingPeriod decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final DataInputStream dataIn = new DataInputStream(in);
            // The fields are read in the order streamToNotNIL wrote them, year then period. Signed
            // reads are enough because the valid ranges fit.
            return tryValueOf(dataIn.readShort(), dataIn.readByte());
        }

        /**
         * yyyy-pp
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull PostingPeriod object) {
            // Hyphenated no matter the language, so stored strings decode the same everywhere.
            return PostingPeriodFormats.HYPHENATED.format(object).stringValue();
        }

        @Override
        @NotNull
        protected PostingPeriod decodeNotNIL(@NotNull String data) throws InvalidDataException {
            // Surrounding blanks are ignored and year-first is tried first. For example, " 03/2024
            // " fails YEAR_FIRST and matches PERIOD_FIRST with groups "03" and "2024", giving
            // tryValueOf(2024, 3). "2024-00" matches but is rejected by the range check. parseInt
            // cannot overflow on at most four digits.
            final String trimmed = data.trim();
            Matcher matcher = YEAR_FIRST.matcher(trimmed);
            if (matcher.matches()) return tryValueOf(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
            matcher = PERIOD_FIRST.matcher(trimmed);
            if (matcher.matches()) return tryValueOf(Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(1)));
            // Reports the untrimmed input as received.
            throw InvalidDataException.notParsable(data);
        }
    }
}
