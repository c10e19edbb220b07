/*
 * Fixed-point number with 3 places, kept by DecimalData as a long scaled by 10^3, so 1.5 is 1_500.
 * Its singleton Type rounds the numbers it converts half up and rejects magnitudes above
 * 999_999_999_999_999.999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 3 decimal places.
 */
public final class Decimal3 extends DecimalData<Decimal3> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal3 NIL = new Decimal3();
    public static final Type TYPE = new Type();

    private Decimal3() {
        super(NIL_INSTANCE);
    }

    private Decimal3(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^3
     */
    @NotNull
    public static Decimal3 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal3(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal3> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal3> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(143, NIL, 3);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (3 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal3 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
