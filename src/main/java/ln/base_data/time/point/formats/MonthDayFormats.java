/*
 * Each constant passes a printf pattern to format, where argument 1 is the month and argument 2 is
 * the day. The argument indexes in the pattern decide the order of the parts, and a NIL value
 * gives Text.NIL.
 */
package ln.base_data.time.point.formats;

import java.util.Locale;

import ln.base_data.locale.format.Format;
import ln.base_data.text.Text;
import ln.base_data.time.point.MonthDay;

import org.jetbrains.annotations.NotNull;

/**
 * The forms days of a year are written in.
 */
public final class MonthDayFormats {

    /** --MM-dd */
    public static final Format<MonthDay> ISO8601 = monthDay -> format(monthDay, "--%1$02d-%2$02d");
    /** dd-MM */
    public static final Format<MonthDay> DD_HYPHEN_MM = monthDay -> format(monthDay, "%2$02d-%1$02d");
    /** MM.dd */
    public static final Format<MonthDay> MM_DOT_DD = monthDay -> format(monthDay, "%1$02d.%2$02d");
    /** dd.MM */
    public static final Format<MonthDay> DD_DOT_MM = monthDay -> format(monthDay, "%2$02d.%1$02d");
    /** dd/MM */
    public static final Format<MonthDay> DD_SLASH_MM = monthDay -> format(monthDay, "%2$02d/%1$02d");
    /** MM/dd */
    public static final Format<MonthDay> MM_SLASH_DD = monthDay -> format(monthDay, "%1$02d/%2$02d");

    private MonthDayFormats() {
    }

    @NotNull
    private static Text format(@NotNull MonthDay monthDay, @NotNull String pattern) {
        // Locale.ROOT fixes the digits regardless of the default locale. E.g. month 3, day 7 gives
        // "07.03" with DD_DOT_MM and "--03-07" with ISO8601.
        return monthDay.isNIL() ? Text.NIL : Text.valueOf(String.format(Locale.ROOT, pattern, monthDay.getMonth(), monthDay.getDay()));
    }
}
