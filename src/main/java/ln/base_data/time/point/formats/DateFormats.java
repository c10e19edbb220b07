/*
 * Each constant is a Format made by of: a strict DateTimeFormatter from the pattern, wrapped in a
 * lambda. The lambda gives Text.NIL for a NIL date and otherwise formats the date's LocalDate. One
 * formatter is built per constant and reused on every call, since DateTimeFormatter is immutable.
 */
package ln.base_data.time.point.formats;

import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;

import ln.base_data.locale.format.Format;
import ln.base_data.text.Text;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The forms days are written in.
 */
public final class DateFormats {

    /** yyyy-MM-dd */
    public static final Format<Date> ISO8601 = of("uuuu-MM-dd");
    /** dd-MM-yyyy */
    public static final Format<Date> DD_MM_YYYY_HYPHENATED = of("dd-MM-uuuu");
    /** yyyy.MM.dd */
    public static final Format<Date> YYYY_MM_DD_DOTTED = of("uuuu.MM.dd");
    /** dd.MM.yyyy */
    public static final Format<Date> DD_MM_YYYY = of("dd.MM.uuuu");
    /** dd/MM/yyyy */
    public static final Format<Date> DD_MM_YYYY_SLASHED = of("dd/MM/uuuu");
    /** MM/dd/yyyy */
    public static final Format<Date> MM_DD_YYYY = of("MM/dd/uuuu");

    private DateFormats() {
    }

    @NotNull
    private static Format<Date> of(@NotNull String pattern) {
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT);
        // E.g. 2024-01-31 gives "31.01.2024" with DD_MM_YYYY and "01/31/2024" with MM_DD_YYYY.
        return date -> date.isNIL() ? Text.NIL : Text.valueOf(formatter.format(date.toLocalDate()));
    }
}
