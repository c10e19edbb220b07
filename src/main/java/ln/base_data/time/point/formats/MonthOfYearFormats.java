package ln.base_data.time.point.formats;

import java.util.Locale;

import ln.base_data.locale.format.Format;
import ln.base_data.text.Text;
import ln.base_data.time.point.MonthOfYear;

/**
 * The forms months of any year are written in.
 */
public final class MonthOfYearFormats {

    /** The number with two digits, e.g. 01 */
    public static final Format<MonthOfYear> MM = month -> month.isNIL() ? Text.NIL
            : Text.valueOf(String.format(Locale.ROOT, "%02d", month.getMonth()));

    /**
     * Not instantiable; MM is all this class offers.
     */
    private MonthOfYearFormats() {
    }
}
