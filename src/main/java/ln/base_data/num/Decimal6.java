/*
 * Fixed-point number with 6 places, kept by DecimalData as a long scaled by 10^6, so 1.5 is
 * 1_500_000. Its singleton Type rounds the numbers it converts half up and rejects magnitudes
 * above 999_999_999_999.999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 6 decimal places.
 */
public final class Decimal6 extends DecimalData<Decimal6> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal6 NIL = new Decimal6();
    public static final Type TYPE = new Type();

    private Decimal6() {
        super(NIL_INSTANCE);
    }

    private Decimal6(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^6
     */
    @NotNull
    public static Decimal6 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal6(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal6> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal6> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(146, NIL, 6);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (6 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal6 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
