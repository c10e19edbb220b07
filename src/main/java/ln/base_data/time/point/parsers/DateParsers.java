/*
 * Each constant is a Parser made by of from a strict pattern. It trims the text, parses it to a
 * LocalDate and builds the Date from its year, month and day. Any parse failure becomes
 * InvalidDataException.notParsable.
 */
package ln.base_data.time.point.parsers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.parse.Parser;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Readers of days in fixed forms.
 */
public final class DateParsers {

    /** yyyy-MM-dd */
    public static final Parser<Date> ISO8601 = of("uuuu-MM-dd");
    /** yyyyMMdd, e.g. 20240131 */
    public static final Parser<Date> YYYYMMDD = of("uuuuMMdd");

    private DateParsers() {
    }

    @NotNull
    private static Parser<Date> of(@NotNull String pattern) {
        // The STRICT resolver with uuuu rejects impossible days, e.g. 20240230, instead of moving
        // them to the end of the month.
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT);
        return text -> {
            try {
                // Trimming lets " 20240131 " read as 2024-01-31. The error still quotes the
                // untrimmed text.
                final LocalDate date = LocalDate.parse(text.trim(), formatter);
                return Date.tryValueOf(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
            } catch (DateTimeParseException e) {
                throw InvalidDataException.notParsable(text);
            }
        };
    }
}
