/*
 * Holds a month of no particular year as a number from 1 to 12. Twelve shared instances are made
 * once in ALL_MONTHS; valueOf hands them out, and readResolve maps deserialized copies back onto
 * them, so each month has one object. Formatting chooses a two-digit number, a short name or a
 * full name from the context's format hints, in the context's language, or in German when it has
 * none. The binary form is one byte, and the text form is the plain decimal number.
 */
package ln.base_data.time.point;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.format.TextStyle;

import ln.base_data.AbstractDataType;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.CascadingDataFormatContext.FormatHint;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;

import org.jetbrains.annotations.NotNull;

/**
 * A month of any year, January to December. It is shown as the name of the month in the language
 * of the context, short with {@link #SHORT_NAME} and as two digits with {@link #NUMERIC_NAME}.
 */
public final class MonthOfYear extends SortableData<MonthOfYear> implements TimeData<MonthOfYear> {
    private static final long serialVersionUID = 1L;

    /** Format hint for the short name, e.g. "Jan". */
    public static final FormatHint SHORT_NAME = new FormatHint() {
    };
    /** Format hint for the number with two digits, e.g. "01". */
    public static final FormatHint NUMERIC_NAME = new FormatHint() {
    };

    public static final MonthOfYear NIL = new MonthOfYear();
    /**
     * TYPE follows NIL, because its constructor takes NIL. ALL_MONTHS is filled afterwards by the
     * static block.
     */
    public static final Type TYPE = new Type();
    /** January to December. */
    public static final MonthOfYear[] ALL_MONTHS = new MonthOfYear[12];

    static {
        for (int i = 0; i < 12; i++) {
            // Index i holds month i + 1, e.g. ALL_MONTHS[0] is January; valueOf relies on this
            // mapping.
            ALL_MONTHS[i] = new MonthOfYear(i + 1);
        }
    }

    private final int month;

    private MonthOfYear() {
        super(NIL_INSTANCE);
        // 0 lies outside 1 to 12 and marks NIL. readResolve tests isNIL before calling valueOf,
        // which would reject 0.
        this.month = 0;
    }

    private MonthOfYear(int month) {
        this.month = month;
    }

    /**
     * @throws IllegalArgumentException if the month is not 1 to 12
     */
    @NotNull
    public static MonthOfYear valueOf(int month) {
        if (month < 1 || month > 12) throw new IllegalArgumentException("month " + month);
        // Returns the shared instance, so valueOf(3) == valueOf(3).
        return ALL_MONTHS[month - 1];
    }

    /**
     * 1 to 12.
     */
    public int getMonth() {
        return month;
    }

    @Override
    @NotNull
    public DataType<MonthOfYear> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull MonthOfYear other) {
        return month == other.month;
    }

    @Override
    protected int hashCodeNotNIL() {
        return month;
    }

    @Override
    protected int compareToNotNIL(@NotNull MonthOfYear other, @NotNull DataFormatContext context) {
        return Integer.compare(month, other.month);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // This check comes before SHORT_NAME, so the number wins when both hints are set.
        // Locale.ROOT keeps ASCII digits, e.g. 3 gives "03".
        if (context.hasFormatHint(NUMERIC_NAME)) return Text.valueOf(String.format(java.util.Locale.ROOT, "%02d", month));
        // A context without a language falls back to German.
        final LanguageTag language = context.getLanguage().isNIL() ? LanguageTag.de_DE : context.getLanguage();
        // Standalone styles give the name as used on its own, e.g. "January" or "Jan" in English.
        final TextStyle style = context.hasFormatHint(SHORT_NAME) ? TextStyle.SHORT_STANDALONE : TextStyle.FULL_STANDALONE;
        return Text.valueOf(java.time.Month.of(month).getDisplayName(style, language.getLocale()));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // OutputStream.write keeps only the low eight bits, and one byte holds 1 to 12.
        out.write(month);
    }

    private Object readResolve() {
        // A deserialized NIL maps to the NIL constant, and any other copy maps to the shared
        // month.
        return isNIL() ? NIL : valueOf(month);
    }

    public static final class Type extends AbstractDataType<MonthOfYear> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(514, NIL, ParameterCategory.TIME);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Monat im Jahr");
        }

        @NotNull
        private static MonthOfYear of(int month, @NotNull String data) throws InvalidDataException {
            // The range is checked here so that bad input raises InvalidDataException rather than
            // the IllegalArgumentException of valueOf.
            if (month < 1 || month > 12) throw InvalidDataException.notParsable(data);
            return valueOf(month);
        }

        @Override
        protected MonthOfYear decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            // read returns -1 at the end of the stream, which fails the range check and is
            // reported as "-1".
            final int month = in.read();
            return of(month, Integer.toString(month));
        }

        /**
         * 1 to 12.
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull MonthOfYear object) {
            // No padding is added, so March gives "3"; the decoder also accepts "03".
            return Integer.toString(object.month);
        }

        @Override
        @NotNull
        protected MonthOfYear decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // The untrimmed input is passed along, so the error names what was given.
                return of(Integer.parseInt(data.trim()), data);
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
