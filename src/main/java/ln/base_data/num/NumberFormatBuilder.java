package ln.base_data.num;

import java.text.DecimalFormat;

import ln.base_data.locale.format.Format;
import ln.base_data.text.Text;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the format of numbers for the user's number settings.
 */
public final class NumberFormatBuilder {

    private NumberFormatBuilder() {
    }

    /**
     * A format with the separators of the number format, showing each number with the decimal
     * places of its type; negative numbers get a minus sign or brackets, e.g. "(1.234,50)".
     */
    @NotNull
    public static Format<NumericData> buildFormat(@NotNull UINumberFormat numberFormat, @NotNull UINegativeNumberFormat negativeNumberFormat) {
        return number -> {
            // NIL is handled first, before its value is read.
            if (number.isNIL()) return Text.NIL;
            // The digits come from the number's own type, so integers show no fraction.
            final DecimalFormat format = numberFormat.getDoubleDisplayFormat(number.getMinimumFractionDigits(), number.getMaximumFractionDigits());
            // The sign is taken from the exact value, not from a double.
            final boolean negative = number.bigDecimalValue().signum() < 0;
            // Every negative format other than MINUS_SIGN gets brackets.
            if (!negative || negativeNumberFormat == UINegativeNumberFormat.MINUS_SIGN) {
                return Text.valueOf(format.format(number.bigDecimalValue()));
            }
            // The absolute value is formatted, so the brackets replace the minus sign instead of
            // enclosing it.
            return Text.valueOf('(' + format.format(number.bigDecimalValue().negate()) + ')');
        };
    }
}
