/*
 * Exercises the date and time point types. It covers calendar arithmetic with months, days and
 * durations, and conversions between date, date-time, time of day and duration. It also covers
 * validity checks, ordering, and parsing, formatting and encoding by language. The German and
 * American contexts differ only in their language tag, which selects the pattern used for parsing
 * and formatting.
 */
package ln.base_data.time.point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;
import ln.base_data.time.period.Time;

import org.junit.jupiter.api.Test;

class DateTest {

    private static final DataFormatContext GERMAN = () -> LanguageTag.de_DE;
    private static final DataFormatContext AMERICAN = () -> LanguageTag.en_US;

    @Test
    void calendarArithmetic() {
        // a month step keeps the day where the target month has it, else takes its last day
        assertEquals(Date.valueOf(2024, 2, 29), Date.valueOf(2024, 1, 31).addMonths(Months.valueOf(1)));
        // One month back from the 31st of a 31-day month, into a February outside a leap year,
        // gives the 28th.
        assertEquals(Date.valueOf(2023, 2, 28), Date.valueOf(2023, 3, 31).addMonths(Months.valueOf(-1)));
        // The day after the last day of a year is the first of January of the next year.
        assertEquals(Date.valueOf(2025, 1, 1), Date.valueOf(2024, 12, 31).next());
        // Seven days back from the sixth of March in a leap year passes the 29th of February and
        // lands on the 28th.
        assertEquals(Date.valueOf(2024, 2, 28), Date.valueOf(2024, 3, 6).add(Days.valueOf(-7)));
        // A leap year spans 366 days. A start after the end gives a negative length.
        assertEquals(366, Date.valueOf(2024, 1, 1).timeUntil(Date.valueOf(2025, 1, 1)).getPeriodLength());
        assertEquals(-1, Date.valueOf(2024, 1, 1).timeUntil(Date.valueOf(2023, 12, 31)).getPeriodLength());
        // 0 is Monday, 6 Sunday
        assertEquals(6, Date.valueOf(2024, 3, 31).getDayOfWeek());
        // Adding 20 seconds to 23:59:50 on a leap day passes midnight into the first of March, at
        // 00:00:10.
        assertEquals(DateTime.valueOf(Date.valueOf(2024, 3, 1), TimeOfDay.valueOf(0, 0, 10)),
                DateTime.valueOf(Date.valueOf(2024, 2, 29), TimeOfDay.valueOf(23, 59, 50)).add(Time.valueOf(0, 0, 20)));
    }

    @Test
    void conversionsBetweenTimeTypes() {
        final DateTime dateTime = DateTime.valueOf(Date.valueOf(2024, 5, 17), TimeOfDay.valueOf(8, 30, 5));
        // Narrowing a date-time keeps only its date or only its time. Widening a date sets the
        // time to zero.
        assertEquals(Date.valueOf(2024, 5, 17), Date.TYPE.convert(dateTime));
        assertEquals(TimeOfDay.valueOf(8, 30, 5), TimeOfDay.TYPE.convert(dateTime));
        assertEquals(DateTime.valueOf(Date.valueOf(2024, 5, 17), TimeOfDay.ZERO), DateTime.TYPE.convert(Date.valueOf(2024, 5, 17)));
        // A time of day and a duration convert both ways and keep hours, minutes and seconds.
        assertEquals(Time.valueOf(8, 30, 5), Time.TYPE.convert(TimeOfDay.valueOf(8, 30, 5)));
        assertEquals(TimeOfDay.valueOf(8, 30, 5), TimeOfDay.TYPE.convert(Time.valueOf(8, 30, 5)));
        // Converting to UTC and back restores the original local value.
        assertEquals(dateTime, dateTime.toUTC().toLocalDateTime());
    }

    @Test
    void invalidDaysAndOrder() {
        // The 29th of February outside a leap year and the year 10000 fail with
        // InvalidDataException. Month 13 in valueOf fails with IllegalArgumentException, so the
        // two factories report bad input differently.
        assertThrows(InvalidDataException.class, () -> Date.tryValueOf(2023, 2, 29));
        assertThrows(InvalidDataException.class, () -> Date.tryValueOf(10000, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> Date.valueOf(2024, 13, 1));
        // NIL comes first
        assertTrue(Date.NIL.compareTo(Date.FIRST, GERMAN) < 0);
        assertTrue(Date.valueOf(2024, 1, 2).compareTo(Date.valueOf(2024, 1, 1), GERMAN) > 0);
    }

    @Test
    void parsedFormattedAndEncodedByLanguage() throws Exception {
        final Date date = Date.valueOf(2024, 1, 31);
        // German reads day.month.year and also the ISO form, while American reads month/day/year.
        // An impossible day fails instead of rolling over into the next month.
        assertEquals(date, Date.TYPE.parse(Text.valueOf("31.01.2024"), GERMAN));
        assertEquals(date, Date.TYPE.parse(Text.valueOf("2024-01-31"), GERMAN));
        assertEquals(date, Date.TYPE.parse(Text.valueOf("01/31/2024"), AMERICAN));
        assertThrows(InvalidDataException.class, () -> Date.TYPE.parse(Text.valueOf("30.02.2024"), GERMAN));
        assertEquals(Text.valueOf("31.01.2024"), date.format(GERMAN));
        assertEquals(Text.valueOf("01/31/2024"), date.format(AMERICAN));

        // The encoded form is year-month-day, and empty text decodes to NIL.
        assertEquals("2024-01-31", Date.TYPE.encode(date));
        assertEquals(date, Date.TYPE.decode("2024-01-31"));
        assertEquals(Date.NIL, Date.TYPE.decode(""));
        // A date and NIL are written to one stream and read back in the same order, so each decode
        // consumes exactly one value, NIL included.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        date.streamTo(out);
        Date.NIL.streamTo(out);
        final ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(date, Date.TYPE.decode(in));
        assertEquals(Date.NIL, Date.TYPE.decode(in));
    }
}
