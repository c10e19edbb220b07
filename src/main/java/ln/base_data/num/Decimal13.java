/*
 * Fixed-point number with 13 places, kept by DecimalData as a long scaled by 10^13, so 1.5 is
 * 15_000_000_000_000. Its singleton Type rounds the numbers it converts half up and rejects
 * magnitudes above 99_999.9999999999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 13 decimal places.
 */
public final class Decimal13 extends DecimalData<Decimal13> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal13 NIL = new Decimal13();
    public static final Type TYPE = new Type();

    private Decimal13() {
        super(NIL_INSTANCE);
    }

    private Decimal13(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^13
     */
    @NotNull
    public static Decimal13 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal13(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal13> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal13> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(153, NIL, 13);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (13 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal13 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
