/*
 * Fixed-point number with 18 places, kept by DecimalData as a long scaled by 10^18, so 0.5 is
 * 500_000_000_000_000_000. Its singleton Type rounds the numbers it converts half up and rejects
 * magnitudes above 0.999999999999999999, so even 1 is refused.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 18 decimal places.
 */
public final class Decimal18 extends DecimalData<Decimal18> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal18 NIL = new Decimal18();
    public static final Type TYPE = new Type();

    private Decimal18() {
        super(NIL_INSTANCE);
    }

    private Decimal18(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^18
     */
    @NotNull
    public static Decimal18 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal18(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal18> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal18> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(158, NIL, 18);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (18 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal18 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
