package com.calnolio.lisa.time;

import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

/**
 * A concept for dates relative to some reference month.<br>
 * <br>
 * This class expresses the concept of a date relative to
 * a reference month that can be defined relative to some actual month.<br>
 * <br>
 * {@link RelativeMonth} is immutable.<br>
 */
public class RelativeMonth implements RelativeDate {

    /**
     * Advertised bounds for offsets; the constructors and parse do not enforce them.
     */
    public static final int MAX_OFFSET_MONTHES = 999;
    public static final int MIN_OFFSET_MONTHES = -999;

    private static final String RELATIVE_MONTH_PREFIX = "relMonth=";
    public static String toPersistent(RelativeMonth relativeMonth) {
        return relativeMonth == null ? null : relativeMonth.makePersistent();
    }

    /**
     * Null or empty input yields null, matching toPersistent of null.
     */
    public static RelativeMonth fromPersistent(String persistent) {
        if (persistent == null || persistent.length() == 0) {
            return null;
        } else {
            return new RelativeMonth(persistent);
        }
    }

    /**
     * The offset relative to the reference point
     */
    private int offset = 0;

    public RelativeMonth() {
    }

    /**
     * Creates a {@link RelativeMonth} that is shifted
     * the parameter number of months relative to the
     * reference month.
     *
     * @param offset the offset in months
     */
    public RelativeMonth(int offset) {
        this.offset = offset;
    }

    /**
     * Constructor for {@link RelativeMonth}.
     *
     * @param persistent string to unpersist or plain integer
     */
    public RelativeMonth(String persistent) {
        parse(persistent);
    }

    /**
     * {@inheritDoc}
     */
    public int getOffsetMonthes() {
        return offset;
    }

    public Day calcRelativeDay(Day referenceDay) {
        return calcRelativeDay(referenceDay, DeviantYear.calendarYear);
    }

    /**
     * The deviantYear argument is not used; only the calendar month is shifted.
     */
    public Day calcRelativeDay(Day referenceDay, DeviantYear deviantYear) {
        if (offset == 0) return referenceDay;
        
        Month dataMonth            = Month.create(referenceDay.getYear(), referenceDay.getMonthOfYear());
        Month relativeDataMonth    = dataMonth.createPeriod(offset);
        
        // move forward and stop at last day of month
        int day = Math.min(referenceDay.getDayOfMonth(), relativeDataMonth.getLastDayOfMonth());
        
        return Day.getDay(relativeDataMonth.getYear(), relativeDataMonth.getMonthOfYear(), day); 
    }

    @Override
    public boolean equals(Object objectToCompare) {
        if (this == objectToCompare)
            return true;

        if (!(objectToCompare instanceof RelativeMonth))
            return false;

        RelativeMonth other = (RelativeMonth) objectToCompare;

        if (offset != other.offset)
            return false;

        return true;
    }

    public int hashCode() {
        return offset;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return DisplayDataFormatContextManager.toDisplayString((Supplier<Data>) this::toData);
    }

    @Override
    public @NotNull Data toData() {
        return toData(BaseLocaleManager.getDataFormatContext());
    }

    @Override
    public @NotNull Data toData(@NotNull DataFormatContext dataFormatContext) {
        // Offsets 0 and plus or minus 1 get their own texts; other offsets use the plural text
        // with the absolute value.
        if (offset == 0) return (Data) UIText.DE("sofort");
        if (offset == 1) return (Data) UIText.DE("1 Monat später");
        if (offset == -1) return (Data) UIText.DE("1 Monat früher");
        if (offset > 0) return (Data) UIText.textDE("%1 Monate später").param("%1", offset).build();
        return (Data) UIText.textDE("%1 Monate früher").param("%1", Math.abs(offset)).build();
    }

    public String toShortString() {
        return toString();
    }

    public String toDisplayFormat() {
        return toString();
    }

    public String toEditFormat() {
        return "" + getOffsetMonthes(); 
    }
    
    public String makePersistent() {
        return RELATIVE_MONTH_PREFIX + offset;
    }
    /**
     * Parses a {@link RelativeMonth} from is persistent form.
     *
     * @param persistent the {@link RelativeMonth} in its persistent form.
     */
    private void parse(String persistent) {
        // Without the prefix the string is a plain integer whose last digit is dropped by the
        // division, e.g. 120 gives an offset of 12 months.
        if(persistent.startsWith(RELATIVE_MONTH_PREFIX)) {
                offset =  Integer.parseInt(persistent.substring(RELATIVE_MONTH_PREFIX.length()));
        } else {
                offset = Integer.parseInt(persistent) / 10;
        }
    }

}
