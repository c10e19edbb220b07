/*
 * Checks the decimal formats of the separator styles: grouping, number of places, empty output for
 * zero, percent and currency suffix, and the display and edit formats.
 */
package ln.base_locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UINumberFormatTest {

    @Test
    void separatorsDecimalsAndZero() {
        final UINumberFormat german = UINumberFormat.DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR;
        // 1234567.891 with two places and grouping prints 1.234.567,89. With the last flag false
        // the grouping disappears, and one place rounds ,89 up to ,9.
        assertEquals("1.234.567,89", german.getDecimalFormat(2, true, null, false, true).format(1234567.891));
        assertEquals("1234567,9", german.getDecimalFormat(1, true, null, false, false).format(1234567.891));
        // With the second argument false, zero prints as an empty string.
        assertEquals("", german.getDecimalFormat(2, false, null, false, true).format(0.0));
        // Four places of the fraction 0.125 become two places of the percent value, which prints
        // as 12,50%.
        assertEquals("12,50%", german.getDecimalFormat(4, true, null, true, true).format(0.125));
        assertEquals("3,00 EUR", german.getDecimalFormat(2, true, "EUR", false, true).format(3));
        // The display format groups with a quote and shows 1234.5 with one place, within its 0 to
        // 2 places. The edit format does not group and rounds 1234.567 to two places.
        assertEquals("1'234.5", UINumberFormat.QUOTE_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR.getDoubleDisplayFormat(0, 2).format(1234.5));
        assertEquals("1234.57", UINumberFormat.COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR.getDoubleEditFormat(2).format(1234.567));
    }
}
