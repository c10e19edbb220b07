/*
 * Fixed-point number with 5 places, kept by DecimalData as a long scaled by 10^5, so 1.5 is
 * 150_000. Its singleton Type rounds the numbers it converts half up and rejects magnitudes above
 * 9_999_999_999_999.99999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 5 decimal places.
 */
public final class Decimal5 extends DecimalData<Decimal5> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal5 NIL = new Decimal5();
    public static final Type TYPE = new Type();

    private Decimal5() {
        super(NIL_INSTANCE);
    }

    private Decimal5(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^5
     */
    @NotNull
    public static Decimal5 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal5(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal5> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal5> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(145, NIL, 5);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (5 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal5 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
