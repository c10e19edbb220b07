package ln.base_data.time;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.parse.Parser;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;

/**
 * Conversions between the time data types and the forms older code keeps times in.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The instant of the milliseconds since 1970-01-01T00:00:00Z, the form of System.currentTimeMillis().
     */
    @NotNull
    public static UTC legacyLongToUTC(long epochMillis) {
        return UTC.valueOf(epochMillis);
    }

    /**
     * The milliseconds since 1970-01-01T00:00:00Z; not to be called with NIL.
     */
    public static long legacyUTCToLong(@NotNull UTC utc) {
        return utc.toEpochMillis();
    }

    /**
     * The seconds since midnight.
     */
    public static long getTotalSeconds(@NotNull TimeOfDay time) {
        // For 01:02:03 this gives 3723; the long literals make the sum long.
        return time.getHours() * 3600L + time.getMinutes() * 60L + time.getSeconds();
    }

    /**
     * The day read by the first of the parsers that reads the text.
     *
     * @throws IllegalArgumentException if none of them reads it
     */
    @NotNull
    @SafeVarargs
    public static Date parseDate(@NotNull String text, @NotNull Parser<Date>... parsers) {
        // Order counts: the first parser that reads the text wins, even if a later one would read
        // it as another day.
        for (Parser<Date> parser : parsers) {
            try {
                return parser.parse(text);
            } catch (InvalidDataException e) {
                // the next parser follows
            }
        }
        // Also reached at once when no parsers are given; exceptions other than
        // InvalidDataException pass through.
        throw new IllegalArgumentException("'" + text + "' is not a date");
    }
}
