/*
 * Fixed-point number with 12 places, kept by DecimalData as a long scaled by 10^12, so 1.5 is
 * 1_500_000_000_000. Its singleton Type rounds the numbers it converts half up and rejects
 * magnitudes above 999_999.999999999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 12 decimal places.
 */
public final class Decimal12 extends DecimalData<Decimal12> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal12 NIL = new Decimal12();
    public static final Type TYPE = new Type();

    private Decimal12() {
        super(NIL_INSTANCE);
    }

    private Decimal12(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^12
     */
    @NotNull
    public static Decimal12 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal12(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal12> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal12> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(152, NIL, 12);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (12 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal12 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
