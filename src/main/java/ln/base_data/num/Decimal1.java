/*
 * Holds a number with one decimal place as an internal long scaled by ten, so 12.5 is stored as
 * 125. NIL is built with NIL_INSTANCE. The Type registers 1 decimal place and rebuilds values from
 * internal longs through valueOf.
 */
package ln.base_data.num;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A decimal number with 1 decimal places.
 */
public final class Decimal1 extends DecimalData<Decimal1> {
    private static final long serialVersionUID = 1L;

    public static final Decimal1 NIL = new Decimal1();
    public static final Type TYPE = new Type();

    private Decimal1() {
        super(NIL_INSTANCE);
    }

    private Decimal1(long internalValue) {
        super(internalValue);
    }

    /**
     * @param internalValue the value scaled by 10^1
     */
    @NotNull
    public static Decimal1 valueOf(long internalValue) {
        // Every long is accepted; there is no range check here.
        return new Decimal1(internalValue);
    }

    @Override
    @NotNull
    public DecimalDataType<Decimal1> getDataType() {
        return TYPE;
    }

    public static final class Type extends DecimalDataType<Decimal1> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // 141 and 1 are this type's number and its count of decimal places.
            super(141, NIL, 1);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dezimalzahl (1 Nachkommastellen)");
        }

        @Override
        @NotNull
        protected Decimal1 valueOfInternal(long internalValue) {
            return valueOf(internalValue);
        }
    }
}
