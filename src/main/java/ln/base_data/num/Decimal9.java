/*
 * Fixed-point number with 9 places, kept by DecimalData as a long scaled by 10^9, so 1.5 is
 * 1_500_000_000. Its singleton Type rounds the numbers it converts half up and rejects magnitudes
 * above 999_999_999.999999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 9 decimal places.
 */
public final class Decimal9 extends DecimalData<Decimal9> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal9 NIL = new Decimal9();
    public static final Type TYPE = new Type();

    private Decimal9() {
        super(NIL_INSTANCE);
    }

    private Decimal9(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^9
     */
    @NotNull
    public static Decimal9 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal9(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal9> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal9> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(149, NIL, 9);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (9 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal9 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
