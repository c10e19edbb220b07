/*
 * Fixed-point number with 17 places, kept by DecimalData as a long scaled by 10^17, so 1.5 is
 * 150_000_000_000_000_000. Its singleton Type rounds the numbers it converts half up and rejects
 * magnitudes above 9.99999999999999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 17 decimal places.
 */
public final class Decimal17 extends DecimalData<Decimal17> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal17 NIL = new Decimal17();
    public static final Type TYPE = new Type();

    private Decimal17() {
        super(NIL_INSTANCE);
    }

    private Decimal17(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^17
     */
    @NotNull
    public static Decimal17 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal17(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal17> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal17> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(157, NIL, 17);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (17 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal17 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
