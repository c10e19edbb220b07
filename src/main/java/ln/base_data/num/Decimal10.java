/*
 * Fixed-point number with 10 places, kept by DecimalData as a long scaled by 10^10, so 1.5 is
 * 15_000_000_000. Its singleton Type rounds the numbers it converts half up and rejects magnitudes
 * above 99_999_999.9999999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 10 decimal places.
 */
public final class Decimal10 extends DecimalData<Decimal10> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal10 NIL = new Decimal10();
    public static final Type TYPE = new Type();

    private Decimal10() {
        super(NIL_INSTANCE);
    }

    private Decimal10(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^10
     */
    @NotNull
    public static Decimal10 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal10(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal10> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal10> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(150, NIL, 10);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (10 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal10 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
