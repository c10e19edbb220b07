/*
 * Holds an amount of money as a long count of the currency's smallest unit, with a NIL instance.
 * Its nested Type builds amounts from other numbers, from an 8 byte binary form and from decimal
 * text. As an IntData it is integral, so division in the NumericData base truncates toward zero,
 * e.g. 150 / 100 gives 1. Sums go through valueOfNumber and fail with InvalidDataException beyond
 * the long range.
 */
package ln.base_data.num;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * An amount of money, counted in the smallest unit of its currency.
 */
public final class MonetaryItem extends IntData<MonetaryItem> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * Declared before TYPE, since static fields initialize in order and Type's constructor takes
     * NIL.
     */
    public static final MonetaryItem NIL = new MonetaryItem();
    public static final Type TYPE = new Type();

    /**
     * A count of smallest units, so no fraction is stored.
     */
    private final long value;

    private MonetaryItem() {
        super(NIL_INSTANCE);
        this.value = 0;
    }

    private MonetaryItem(long value) {
        this.value = value;
    }

    @NotNull
    public static MonetaryItem valueOf(long value) {
        // A new instance on every call, so compare with equals.
        return new MonetaryItem(value);
    }

    @Override
    @NotNull
    public BigDecimal bigDecimalValue() {
        return BigDecimal.valueOf(value);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull MonetaryItem other) {
        return value == other.value;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Long.hashCode(value);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Writes 8 bytes, high byte first, which readLong reads back in the binary decode.
        dataOut.writeLong(value);
        dataOut.flush();
    }

    @Override
    @NotNull
    public NumericDataType<MonetaryItem> getDataType() {
        return TYPE;
    }

    public static final class Type extends NumericData.NumericDataType<MonetaryItem> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(160, NIL);
        }

        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) {
            return factory.newLong();
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Geldbetrag");
        }

        @Override
        @NotNull
        protected MonetaryItem valueOfNumber(@NotNull BigDecimal number) {
            try {
                // The number is taken as a count of units, not scaled: 12.34 becomes 12 and 12.5
                // becomes 13, while anything beyond the long range fails in longValueExact.
                return valueOf(number.setScale(0, java.math.RoundingMode.HALF_UP).longValueExact());
            } catch (ArithmeticException e) {
                throw InvalidDataException.notParsable(number.toPlainString());
            }
        }

        @Override
        @NotNull
        protected MonetaryItem decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return valueOf(new DataInputStream(in).readLong());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull MonetaryItem object) {
            return Long.toString(object.value);
        }

        @Override
        @NotNull
        protected MonetaryItem decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Long.parseLong mirrors Long.toString, so an amount such as -1250 round-trips as
                // plain digits, and text with a decimal point is rejected.
                return valueOf(Long.parseLong(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
