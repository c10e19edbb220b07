/*
 * Fixed-point number with 15 places, kept by DecimalData as a long scaled by 10^15, so 1.5 is
 * 1_500_000_000_000_000. Its singleton Type rounds the numbers it converts half up and rejects
 * magnitudes above 999.999999999999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 15 decimal places.
 */
public final class Decimal15 extends DecimalData<Decimal15> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal15 NIL = new Decimal15();
    public static final Type TYPE = new Type();

    private Decimal15() {
        super(NIL_INSTANCE);
    }

    private Decimal15(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^15
     */
    @NotNull
    public static Decimal15 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal15(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal15> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal15> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(155, NIL, 15);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (15 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal15 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
