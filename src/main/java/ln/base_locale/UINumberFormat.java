package ln.base_locale;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The grouping and decimal separators that numbers are shown with.
 */
public enum UINumberFormat {
    DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR('.', ','),
    COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR(',', '.'),
    QUOTE_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR('\'', '.'),
    SPACE_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR(' ', ',');

    private final char groupingSeparator;
    private final char decimalSeparator;

    UINumberFormat(char groupingSeparator, char decimalSeparator) {
        this.groupingSeparator = groupingSeparator;
        this.decimalSeparator = decimalSeparator;
    }

    @NotNull
    private DecimalFormat create(@NotNull String pattern, boolean showZero) {
        // Root symbols, so besides the two separators, signs such as minus and percent do not
        // depend on the default locale.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
        symbols.setGroupingSeparator(groupingSeparator);
        symbols.setDecimalSeparator(decimalSeparator);
        // Without showZero only double and long zeros come out empty, -0.0 included; 0.001 with
        // two decimals is not zero and shows "0,00".
        final DecimalFormat format = showZero ? new DecimalFormat(pattern, symbols) : new DecimalFormat(pattern, symbols) {
            private static final long serialVersionUID = 1L;

            @Override
            public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition) {
                return number == 0.0 ? result : super.format(number, result, fieldPosition);
            }

            @Override
            public StringBuffer format(long number, StringBuffer result, FieldPosition fieldPosition) {
                return number == 0L ? result : super.format(number, result, fieldPosition);
            }
        };
        // Halves round away from zero instead of to even: 0.125 with two decimals gives "0,13",
        // not "0,12".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /**
     * A format with exactly the given number of decimals; without showZero zero gives an empty
     * string. A percentage is multiplied by 100, so it shows two decimals fewer, and "%" follows it; a unit name
     * follows the number.
     */
    @NotNull
    public DecimalFormat getDecimalFormat(int decimals, boolean showZero, @Nullable String unitName, boolean percentage,
            boolean grouping) {
        // A percentage is never grouped, whatever grouping says.
        final StringBuilder pattern = new StringBuilder(grouping && !percentage ? "#,##0" : "0");
        // Decimals counts those of the fraction: with 4 and percentage, 0.1234 shows as "12,34%";
        // 2 or fewer show none.
        final int shownDecimals = percentage ? decimals - 2 : decimals;
        if (shownDecimals > 0) pattern.append('.').append("0".repeat(shownDecimals));
        if (percentage) pattern.append('%');
        // The unit is quoted so its letters are not read as pattern symbols, and a quote in it is
        // doubled; "m" gives the pattern "0 'm'".
        if (unitName != null && !unitName.isEmpty()) pattern.append(" '").append(unitName.replace("'", "''")).append('\'');
        return create(pattern.toString(), showZero);
    }

    /**
     * A sample number in this format for the user to choose by, e.g. "1.234.567,89".
     */
    @Override
    public String toString() {
        // E.g. "1 234 567,89" for the space-grouped format.
        return getDecimalFormat(2, true, null, false, true).format(1234567.89);
    }

    /**
     * A format for display with grouping and between minDigits and maxDigits decimals.
     */
    @NotNull
    public DecimalFormat getDoubleDisplayFormat(int minDigits, int maxDigits) {
        // Groups of three digits, e.g. "1.234.567" with dots.
        final DecimalFormat format = create("#,##0", true);
        format.setMinimumFractionDigits(minDigits);
        format.setMaximumFractionDigits(maxDigits);
        return format;
    }

    /**
     * A format for editing: it shows no grouping but reads it, at most the given number of decimals.
     */
    @NotNull
    public DecimalFormat getDoubleEditFormat(int decimals) {
        // The pattern "0" shows no groups; grouping is switched on after it so that parsing takes
        // grouped input as the method comment says.
        final DecimalFormat format = create("0", true);
        // No decimals are forced, so 2.50 shows as "2,5".
        format.setMaximumFractionDigits(decimals);
        format.setGroupingUsed(true);
        return format;
    }
}
