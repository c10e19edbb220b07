/*
 * Fixed-point number with 7 places, kept by DecimalData as a long scaled by 10^7, so 1.5 is
 * 15_000_000. Its singleton Type rounds the numbers it converts half up and rejects magnitudes
 * above 99_999_999_999.9999999.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 7 decimal places.
 */
public final class Decimal7 extends DecimalData<Decimal7> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is built before TYPE because the Type constructor hands NIL to its base; in the reverse
     * order it would pass null.
     */
    public static final Decimal7 NIL = new Decimal7();
    public static final Type TYPE = new Type();

    private Decimal7() {
        super(NIL_INSTANCE);
    }

    private Decimal7(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^7
     */
    @NotNull
    public static Decimal7 valueOf(long internalValue) {
        // Takes any long as is; only conversions through TYPE check the 18-digit bound.
        return new Decimal7(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal7> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal7> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(147, NIL, 7);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (7 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal7 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
