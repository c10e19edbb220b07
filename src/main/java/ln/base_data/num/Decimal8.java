/*
 * Fixed-point number with 8 places, kept by DecimalData as a long scaled by 10^8, so 1.5 is
 * 150_000_000. Its singleton Type rounds the numbers it converts half up and rejects magnitudes
 * above 9_999_999_999.99999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 8 decimal places.
 */
public final class Decimal8 extends DecimalData<Decimal8> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal8 NIL = new Decimal8();
    public static final Type TYPE = new Type();

    private Decimal8() {
        super(NIL_INSTANCE);
    }

    private Decimal8(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^8
     */
    @NotNull
    public static Decimal8 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal8(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal8> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal8> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(148, NIL, 8);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (8 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal8 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
