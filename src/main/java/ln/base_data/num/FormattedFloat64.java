/*
 * Stores a double together with how it is to be shown, a fixed count of decimal places and whether
 * digits are grouped, and formats it for the context's locale with exactly that many places. Its
 * nested Type builds values from other numbers with 2 places and grouping, writes and reads a 13
 * byte binary form, and encodes and decodes the string form described on Type. Arithmetic in the
 * NumericData base goes through valueOfDouble, so a sum or quotient drops the original places and
 * grouping in favour of those defaults.
 */
package ln.base_data.num;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;

import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A 64 bit floating point number that is shown with a fixed count of decimal places, with or
 * without grouping, e.g. 1234.5 with 2 places and grouping as "1.234,50" in German.
 */
public final class FormattedFloat64 extends FloatData<FormattedFloat64> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * Declared before TYPE, since static fields initialize in order and Type's constructor takes
     * NIL.
     */
    public static final FormattedFloat64 NIL = new FormattedFloat64();
    public static final Type TYPE = new Type();

    private final double value;
    /**
     * Part of equality but not of the hash, so values that differ only in places or grouping still
     * share a hash code.
     */
    private final int decimals;
    private final boolean grouping;

    private FormattedFloat64() {
        super(NIL_INSTANCE);
        this.value = 0;
        this.decimals = 0;
        this.grouping = false;
    }

    private FormattedFloat64(double value, int decimals, boolean grouping) {
        this.value = value;
        this.decimals = decimals;
        this.grouping = grouping;
    }

    @NotNull
    public static FormattedFloat64 valueOf(double value, int decimals, boolean grouping) {
        return new FormattedFloat64(value, decimals, grouping);
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        // Infinity and NaN have no exact value and give zero; finite values go through
        // Double.toString to keep the short decimal, e.g. 0.1 stays 0.1.
        return Double.isFinite(value) ? new BigDecimal(Double.toString(value)) : BigDecimal.ZERO;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        final NumberFormat format = NumberFormat.getNumberInstance(context.getLanguage().getLocale());
        // Setting both bounds to the same count fixes the places: 2.5 with 2 places prints 2.50,
        // and 1234.5678 with 2 places and grouping prints 1,234.57 in English.
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        format.setGroupingUsed(grouping);
        return Text.valueOf(format.format(value));
    }

    @Override
    protected boolean equalsNotNIL(@NotNull FormattedFloat64 other) {
        // Uses Double.compare, so NaN equals NaN; 1.5 shown with 1 place and 1.5 shown with 2
        // places are not equal.
        return Double.compare(value, other.value) == 0 && decimals == other.decimals && grouping == other.grouping;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Double.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeDouble(value);
        // The field order must match the read order in Type's binary decode: 8 bytes of double, 4
        // of int, then 1 of boolean.
        dataOut.writeInt(decimals);
        dataOut.writeBoolean(grouping);
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<FormattedFloat64> getDataType() {
        return TYPE;
    }

    /**
     * The string form is "value;decimals;grouping"; numbers of other types get 2 places and
     * grouping.
     */
    public static final class Type extends NumericData.NumericDataType<FormattedFloat64> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(163, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Formatierte Gleitkommazahl");
        }

        @Override
        @NotNull
        protected FormattedFloat64 valueOfNumber(@NotNull BigDecimal number) {
            // Numbers from other types carry no display settings, so they get 2 places with
            // grouping.
            return valueOf(number.doubleValue(), 2, true);
        }

        @Override
        @NotNull
        protected FormattedFloat64 valueOfDouble(double number) {
            return valueOf(number, 2, true);
        }

        @Override
        @NotNull
        protected FormattedFloat64 decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            final DataInputStream dataIn = new DataInputStream(in);
            // Java evaluates arguments left to right, so the three reads happen in the order they
            // were written.
            return valueOf(dataIn.readDouble(), dataIn.readInt(), dataIn.readBoolean());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull FormattedFloat64 object) {
            // E.g. 1234.5 with 2 places and grouping encodes as "1234.5;2;true".
            return object.value + ";" + object.decimals + ";" + object.grouping;
        }

        @Override
        @NotNull
        protected FormattedFloat64 decodeNotNIL(@NotNull String data) throws InvalidDataException {
            final String[] parts = data.split(";");
            try {
                // A single part is a bare number such as "1234.5" and gets the defaults through
                // valueOfDouble; an empty string also lands here and fails in parseDouble.
                if (parts.length == 1) return valueOfDouble(Double.parseDouble(parts[0].trim()));
                // Only the value part tolerates surrounding spaces, because parseDouble trims; a
                // places part of " 2" throws, and parseBoolean never throws but reads anything
                // other than "true" in any case as false.
                if (parts.length == 3) return valueOf(Double.parseDouble(parts[0]), Integer.parseInt(parts[1]), Boolean.parseBoolean(parts[2]));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
            // Reached for two parts or four or more; split drops trailing empty parts, so "1.0;2;"
            // counts as two.
            throw InvalidDataException.notParsable(data);
        }
    }
}
