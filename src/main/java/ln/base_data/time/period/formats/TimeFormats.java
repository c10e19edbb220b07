package ln.base_data.time.period.formats;

import java.time.format.DateTimeFormatter;

import ln.base_data.locale.format.Format;
import ln.base_data.text.Text;
import ln.base_data.time.point.TimeOfDay;

import org.jetbrains.annotations.NotNull;

/**
 * The forms times of day are written in.
 */
public final class TimeFormats {

    /** HH:mm */
    public static final Format<TimeOfDay> HH_MM = of("HH:mm");
    /** HH:mm:ss */
    public static final Format<TimeOfDay> HH_MM_SS = of("HH:mm:ss");
    /**
     * HH:mm:ss, followed by the milliseconds (".SSS") where the time has a fraction of a second,
     * or by all nine digits of the nanoseconds where the fraction is finer than milliseconds.
     */
    public static final Format<TimeOfDay> HH_MM_SS_and_mmm_or_nano = time -> {
        if (time.isNIL()) return Text.NIL;
        final int nanos = time.getNanos();
        // Zero must be tested first, since 0 % 1_000_000 is also 0; e.g. 500,000,000 nanos print
        // as ".500", 1,500 nanos as ".000001500".
        final String pattern = nanos == 0 ? "HH:mm:ss" : nanos % 1_000_000 == 0 ? "HH:mm:ss.SSS" : "HH:mm:ss.SSSSSSSSS";
        // A new formatter per call, as the pattern depends on the value.
        return Text.valueOf(DateTimeFormatter.ofPattern(pattern).format(time.toLocalTime()));
    };

    private TimeFormats() {
    }

    @NotNull
    private static Format<TimeOfDay> of(@NotNull String pattern) {
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        // The formatter is built once per constant and shared by every call.
        return time -> time.isNIL() ? Text.NIL : Text.valueOf(formatter.format(time.toLocalTime()));
    }
}
