/*
 * Each constant passes a printf pattern to format, where argument 1 is the year and argument 2 is
 * the month. The argument indexes choose the order, and a NIL value gives Text.NIL.
 */
package ln.base_data.time.point.formats;

import java.util.Locale;

import ln.base_data.locale.format.Format;
import ln.base_data.text.Text;
import ln.base_data.time.point.Month;

import org.jetbrains.annotations.NotNull;

/**
 * The forms months of a year are written in.
 */
public final class MonthFormats {

    /** yyyy-MM */
    public static final Format<Month> ISO8601 = month -> format(month, "%1$04d-%2$02d");
    /** MM.yyyy */
    public static final Format<Month> MM_DOT_YYYY = month -> format(month, "%2$02d.%1$04d");
    /** MM/yyyy */
    public static final Format<Month> MM_SLASH_YYYY = month -> format(month, "%2$02d/%1$04d");

    private MonthFormats() {
    }

    @NotNull
    private static Text format(@NotNull Month month, @NotNull String pattern) {
        // E.g. year 2024, month 5 gives "05.2024" with MM_DOT_YYYY; %04d pads year 987 to "0987".
        return month.isNIL() ? Text.NIL : Text.valueOf(String.format(Locale.ROOT, pattern, month.getYear(), month.getMonth()));
    }
}
