/*
 * Holds one user-chosen Format per kind of value: dates, times of day, numbers, posting periods,
 * months, month days and months of the year. DefaultDataFormatContext.of stores a container, and
 * that context's formatInChosenFormat calls formatIfPresent. formatIfPresent picks the format by
 * the runtime class of the data and returns null for any other kind. All seven formats are given
 * once to the constructor and never change afterwards.
 */
package ln.base_data.locale;

import ln.base_data.Data;
import ln.base_data.locale.format.Format;
import ln.base_data.num.NumericData;
import ln.base_data.text.Text;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.MonthDay;
import ln.base_data.time.point.MonthOfYear;
import ln.base_data.time.point.TimeOfDay;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The formats that a user chose for dates, times and numbers.
 */
public class DataFormatContainer {

    private final Format<Date> dateFormat;
    private final Format<TimeOfDay> timeFormat;
    private final Format<NumericData> numberFormat;
    private final Format<PostingPeriod> postingPeriodFormat;
    private final Format<Month> monthFormat;
    private final Format<MonthDay> monthDayFormat;
    private final Format<MonthOfYear> monthOfYearFormat;

    public DataFormatContainer(@NotNull Format<Date> dateFormat, @NotNull Format<TimeOfDay> timeFormat,
            @NotNull Format<NumericData> numberFormat, @NotNull Format<PostingPeriod> postingPeriodFormat, @NotNull Format<Month> monthFormat,
            @NotNull Format<MonthDay> monthDayFormat, @NotNull Format<MonthOfYear> monthOfYearFormat) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.numberFormat = numberFormat;
        this.postingPeriodFormat = postingPeriodFormat;
        this.monthFormat = monthFormat;
        this.monthDayFormat = monthDayFormat;
        this.monthOfYearFormat = monthOfYearFormat;
    }

    /**
     * The data in the chosen format of its kind, or null if there is none for it.
     */
    @Nullable
    Text formatIfPresent(@NotNull Data data) {
        // The checks run in this order and the first match wins, so a value that is an instance of
        // more than one of these classes is formatted by the earliest format that fits it.
        if (data instanceof Date) return dateFormat.format((Date) data);
        if (data instanceof TimeOfDay) return timeFormat.format((TimeOfDay) data);
        if (data instanceof NumericData) return numberFormat.format((NumericData) data);
        if (data instanceof PostingPeriod) return postingPeriodFormat.format((PostingPeriod) data);
        if (data instanceof Month) return monthFormat.format((Month) data);
        if (data instanceof MonthDay) return monthDayFormat.format((MonthDay) data);
        if (data instanceof MonthOfYear) return monthOfYearFormat.format((MonthOfYear) data);
        // Null tells the calling context that no format was chosen for this kind of data.
        return null;
    }
}
