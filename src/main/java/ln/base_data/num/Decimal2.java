/*
 * Fixed-point number with 2 places, kept by DecimalData as a long scaled by 10^2. Its singleton
 * Type rounds the numbers it converts half up, so 1.005 becomes 1.01 and is held as 101, and
 * rejects magnitudes above 9_999_999_999_999_999.99.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 2 decimal places.
 */
public final class Decimal2 extends DecimalData<Decimal2> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal2 NIL = new Decimal2();
    public static final Type TYPE = new Type();

    private Decimal2() {
        super(NIL_INSTANCE);
    }

    private Decimal2(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^2
     */
    @NotNull
    public static Decimal2 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal2(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal2> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal2> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(142, NIL, 2);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (2 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal2 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
