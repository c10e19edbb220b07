/*
 * Fixed-point number with 11 places, kept by DecimalData as a long scaled by 10^11, so 1.5 is
 * 150_000_000_000. Its singleton Type rounds the numbers it converts half up and rejects
 * magnitudes above 9_999_999.99999999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 11 decimal places.
 */
public final class Decimal11 extends DecimalData<Decimal11> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal11 NIL = new Decimal11();
    public static final Type TYPE = new Type();

    private Decimal11() {
        super(NIL_INSTANCE);
    }

    private Decimal11(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^11
     */
    @NotNull
    public static Decimal11 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal11(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal11> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal11> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(151, NIL, 11);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (11 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal11 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
