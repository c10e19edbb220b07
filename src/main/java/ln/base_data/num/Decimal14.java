/*
 * Fixed-point number with 14 places, kept by DecimalData as a long scaled by 10^14, so 1.5 is
 * 150_000_000_000_000. Its singleton Type rounds the numbers it converts half up and rejects
 * magnitudes above 9_999.99999999999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 14 decimal places.
 */
public final class Decimal14 extends DecimalData<Decimal14> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal14 NIL = new Decimal14();
    public static final Type TYPE = new Type();

    private Decimal14() {
        super(NIL_INSTANCE);
    }

    private Decimal14(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^14
     */
    @NotNull
    public static Decimal14 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal14(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal14> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal14> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(154, NIL, 14);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (14 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal14 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
