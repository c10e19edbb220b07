package ln.base_data.time.financial;

import java.util.Locale;

import ln.base_data.locale.format.Format;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * The forms posting periods are written in; the period always has two digits.
 */
public final class PostingPeriodFormats {

    /** yyyy-pp, e.g. 2024-03 */
    public static final Format<PostingPeriod> HYPHENATED = period -> format(period, "%2$04d-%1$02d");
    /** pp.yyyy, e.g. 03.2024 */
    public static final Format<PostingPeriod> DOTTED = period -> format(period, "%1$02d.%2$04d");
    /** pp/yyyy, e.g. 03/2024 */
    public static final Format<PostingPeriod> SLASHED = period -> format(period, "%1$02d/%2$04d");

    private PostingPeriodFormats() {
    }

    @NotNull
    private static Text format(@NotNull PostingPeriod period, @NotNull String pattern) {
        // The arguments are period then year, picked by index; Locale.ROOT keeps the digits ASCII.
        // Year 5, period 3 gives "0005-03".
        return period.isNIL() ? Text.NIL : Text.valueOf(String.format(Locale.ROOT, pattern, period.getPeriodInYear(), period.getYear()));
    }
}
