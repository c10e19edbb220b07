/*
 * Holds a whole number whose internal long, kept by DecimalData, is the value itself, so 42 is
 * stored as 42. NIL is built with NIL_INSTANCE. The Type registers 0 decimal places and rebuilds
 * values from internal longs through valueOf.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 0 decimal places.
 */
public final class Decimal0 extends DecimalData<Decimal0> {
    private static final long serialVersionUID = 1L;

    public static final Decimal0 NIL = new Decimal0();
    public static final Type TYPE = new Type();

    private Decimal0() {
        super(NIL_INSTANCE);
    }

    private Decimal0(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^0
     */
    @NotNull
    public static Decimal0 valueOf(long internalValue) {
        // Every long is accepted; there is no range check here.
        return new Decimal0(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal0> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal0> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // 140 and 0 are this type's number and its count of decimal places.
            super(140, NIL, 0);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (0 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal0 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
