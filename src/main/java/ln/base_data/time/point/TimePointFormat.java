package ln.base_data.time.point;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How days and times are written in each language, and read back.
 */
final class TimePointFormat {

    /**
     * uuuu is used rather than yyyy because strict resolving of a year-of-era needs an era, so
     * yyyy patterns would not parse.
     */
    static final DateTimeFormatter ISO_DATE = pattern("uuuu-MM-dd");
    static final DateTimeFormatter DOTTED = pattern("dd.MM.uuuu");
    static final DateTimeFormatter SLASHED = pattern("dd/MM/uuuu");
    static final DateTimeFormatter US = pattern("MM/dd/uuuu");
    static final DateTimeFormatter HYPHENATED = pattern("dd-MM-uuuu");
    static final DateTimeFormatter YEAR_DOTTED = pattern("uuuu.MM.dd");
    static final DateTimeFormatter TIME = pattern("HH:mm:ss");
    /**
     * The month-first US pattern is left out, so 01/02/2024 reads as 1 February unless the context
     * itself is American.
     */
    private static final DateTimeFormatter[] READ_ORDER = { ISO_DATE, DOTTED, SLASHED, HYPHENATED, YEAR_DOTTED };

    private TimePointFormat() {
    }

    @NotNull
    static DateTimeFormatter pattern(@NotNull String pattern) {
        // Strict resolving rejects dates that do not exist, such as 31.02.2024, instead of moving
        // them to the month's end.
        return DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT);
    }

    /**
     * The date pattern of the language: dotted in German and Russian, month first in American
     * English, with slashes in French and Spanish, hyphenated in Dutch, else ISO 8601.
     */
    @NotNull
    static DateTimeFormatter getDateFormatter(@Nullable DataFormatContext context) {
        // A null context falls through to ISO 8601.
        final LanguageTag language = context == null ? LanguageTag.NIL : context.getLanguage();
        switch (language) {
        case de_DE:
        case ru_RU:
            return DOTTED;
        case en_US:
            return US;
        case fr_FR:
        case es_ES:
            return SLASHED;
        case nl_NL:
            return HYPHENATED;
        default:
            return ISO_DATE;
        }
    }

    @NotNull
    static Text formatDate(@NotNull Date date, @NotNull DataFormatContext context) {
        return Text.valueOf(getDateFormatter(context).format(date.toLocalDate()));
    }

    /**
     * Reads the pattern of the context first, then ISO 8601 and the other patterns; a null context
     * reads ISO 8601 only.
     */
    @NotNull
    static Date parseDate(@NotNull String string, @Nullable DataFormatContext context) throws InvalidDataException {
        // The context's own pattern is tried first. With en_US, 01/02/2024 is 2 January; with
        // de_DE it falls back to SLASHED and is 1 February.
        final LocalDate date = parse(string, context == null ? new DateTimeFormatter[] { ISO_DATE } : READ_ORDER, getDateFormatter(context));
        if (date == null) throw InvalidDataException.notParsable(string);
        return Date.tryValueOf(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    @Nullable
    private static LocalDate parse(@NotNull String string, @NotNull DateTimeFormatter[] formatters, @NotNull DateTimeFormatter first) {
        try {
            return LocalDate.parse(string, first);
        } catch (DateTimeParseException e) {
            // the other patterns follow
        }
        for (DateTimeFormatter formatter : formatters) {
            // Month-first dates are read only when US is the context's own pattern.
            if (formatter == US) continue;
            try {
                return LocalDate.parse(string, formatter);
            } catch (DateTimeParseException e) {
                // the next pattern follows
            }
        }
        // Null means no pattern matched, and parseDate then throws.
        return null;
    }
}
