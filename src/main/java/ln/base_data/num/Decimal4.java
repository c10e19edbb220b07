/*
 * Fixed-point number with 4 places, kept by DecimalData as a long scaled by 10^4, so 1.5 is
 * 15_000. Its singleton Type rounds the numbers it converts half up and rejects magnitudes above
 * 99_999_999_999_999.9999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 4 decimal places.
 */
public final class Decimal4 extends DecimalData<Decimal4> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal4 NIL = new Decimal4();
    public static final Type TYPE = new Type();

    private Decimal4() {
        super(NIL_INSTANCE);
    }

    private Decimal4(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^4
     */
    @NotNull
    public static Decimal4 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal4(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal4> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal4> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(144, NIL, 4);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (4 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal4 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
