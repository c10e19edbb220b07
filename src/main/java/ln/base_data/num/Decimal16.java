/*
 * Fixed-point number with 16 places, kept by DecimalData as a long scaled by 10^16, so 1.5 is
 * 15_000_000_000_000_000. Its singleton Type rounds the numbers it converts half up and rejects
 * magnitudes above 99.9999999999999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 16 decimal places.
 */
public final class Decimal16 extends DecimalData<Decimal16> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal16 NIL = new Decimal16();
    public static final Type TYPE = new Type();

    private Decimal16() {
        super(NIL_INSTANCE);
    }

    private Decimal16(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^16
     */
    @NotNull
    public static Decimal16 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal16(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal16> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal16> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(156, NIL, 16);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (16 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal16 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
