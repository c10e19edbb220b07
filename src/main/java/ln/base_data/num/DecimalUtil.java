package ln.base_data.num;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the decimal type by its count of decimal places.
 */
public final class DecimalUtil {

    private DecimalUtil() {
    }

    /**
     * The decimal type with the given count of decimal places, 0 to 18.
     *
     * @throws IllegalArgumentException for any other count
     */
    @NotNull
    public static DecimalData.DecimalDataType<?> getDecimalType(int decimalPlaces) {
        // Each count from 0 to 18 needs its own case. With 18 places, every value of at most 18
        // digits is below 1 in size.
        switch (decimalPlaces) {
            case 0:
                return Decimal0.TYPE;
            case 1:
                return Decimal1.TYPE;
            case 2:
                return Decimal2.TYPE;
            case 3:
                return Decimal3.TYPE;
            case 4:
                return Decimal4.TYPE;
            case 5:
                return Decimal5.TYPE;
            case 6:
                return Decimal6.TYPE;
            case 7:
                return Decimal7.TYPE;
            case 8:
                return Decimal8.TYPE;
            case 9:
                return Decimal9.TYPE;
            case 10:
                return Decimal10.TYPE;
            case 11:
                return Decimal11.TYPE;
            case 12:
                return Decimal12.TYPE;
            case 13:
                return Decimal13.TYPE;
            case 14:
                return Decimal14.TYPE;
            case 15:
                return Decimal15.TYPE;
            case 16:
                return Decimal16.TYPE;
            case 17:
                return Decimal17.TYPE;
            case 18:
                return Decimal18.TYPE;
            default:
                throw new IllegalArgumentException("no decimal type with " + decimalPlaces + " decimal places");
        }
    }

    /**
     * The decimal of the given internal value (the value scaled by 10^decimalPlaces).
     */
    @NotNull
    public static DecimalData<?> valueOf(long internalValue, int decimalPlaces) {
        // Goes through valueOfInternal, so no range check applies. For example, 123 with 2 places
        // gives 1.23 in the 2-place type, and an unknown count throws IllegalArgumentException.
        return getDecimalType(decimalPlaces).valueOfInternal(internalValue);
    }
}
