package com.calnolio.lisa.time;

import java.io.Serializable;

import ln.base_data.Translatable;
import ln.base_data.locale.DataFormatContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base type for days, months, user-defined periods and ranges of them; ordering comes from
 * Comparable.
 */
public interface Period extends Comparable<Period>, Serializable, Translatable {

    /**
     * The last Day that fits inside a String-representation: <code>99991231</code>
     */
    public static final int POSITIVE_UNLIMITED_DATE = 99991231;
    /**
     * Lower bound counterpart of POSITIVE_UNLIMITED_DATE, written in the same yyyyMMdd integer
     * form, i.e. 0001-01-01.
     */
    public static final int NEGATIVE_UNLIMITED_DATE = 10101;

    /**
     * The name of the {@link Period} in the language as set by the {@link Locale}.
     *
     * @see Locale
     */
    String getName();

    /**
     * The name of the {@link Period} in the language and timeformat as set by the formatter.
     */
    String getName(DataFormatContext context);

    /**
     * A shortname of the {@link Period} in the language as set by the {@link Locale}.
     *
     * @see Locale
     */
    String getShortName();
	/**
	 * Short name as an object rather than a formatted String.
	 */
	ShortPeriodName getShortNameAsObject();

    /**
     * A shortname of the {@link Period} in the language and timeformat as set by the formatter.
     */
    String getShortName(DataFormatContext context);

    /**
     *
     * @return the last {@link Day} in this Period
     */
    Day getLastDay();

    /**
     * Returns the period of this periodicity lying indexFromStart steps from this one; negative
     * values step backwards, e.g. a month with -1 gives the previous month.
     */
    Period createPeriod(int indexFromStart);

    /**
     *
     * @return integer representation of the first {@link Day} in this period
     */
    int firstDayToInteger();

    /**
     *
     * @return integer representation of the last {@link Day} in this period
     */
    int lastDayToInteger();

    /**
     * returns the difference of the given Period to this Period
     *
     * @return the difference between this Period and the other Period
     */
    int subtract(Period other);

    /**
     * Returns the first SinglePeriod within this Period
     *
     * @return the single period
     */
    SinglePeriod getFirstPeriod();

    /**
     * Returns the last SinglePeriod within this Period
     *
     * @return the single period.
     */
    SinglePeriod getLastPeriod();

    /**
     * Returns the SinglePeriod with the specified index.
     *
     * @param index - The index of the returned SinglePeriod
     * @return the SinglePeriod at the given index
     */
    SinglePeriod getPeriodAt(int index);

    /**
     * @return the number of SinglePeriods contained within this Period
     */
    int getPeriodCount();

    /**
     * @return {@link Periodicity} of this {@link Period}
     */
    Periodicity getPeriodicity();

    /**
     *
     * @return the periods contained within this period
     */
    Period[] getPeriods();

    /**
     *
     * @return the index of the desired period - always relative to the firstDay of this period
     */
    int indexOf(Period period);

    /**
     *
     * @return first month contained within this period
     */
    Month getFirstMonth();

    /**
     *
     * @return last month contained within this period
     */
    Month getLastMonth();

    /**
     * @return the first quarter within this {@link Period}
     */
    Period getFirstQuarter(DeviantYear deviantYear);

    /**
     * @return the last quarter within this {@link Period}
     */
    Period getLastQuarter(DeviantYear deviantYear);

    /**
     * @return the first year (depending on the calendar) within this {@link Period}
     */
    Period getFirstYear(DeviantYear deviantYear);

    /**
     * @return the last year (depending on the calendar) this {@link Period}
     */
    Period getLastYear(DeviantYear deviantYear);

    /**
     * Returns the Month with the specified index.
     *
     * @param index - The index of the returned Month
     * @return the Month at the given index
     */
    Month getMonthAt(int index);

    /**
     * returns the Month or all the Months in this Period
     */
    Month getMonth(int index);

    /**
     *
     * @return get number of months in this period
     */
    int getMonthCount();

    /**
     *
     * @return get first day in this period
     */
    Day getFirstDay();

    /**
     * In case {@link #getDayCount()} is larger than 1, the range of Days within this
     * Period can be iterated.
     *
     * @param fromFirstDay the index starting from the first Day in this Period
     * @see DayRange
     */
    Day getDayAt(int fromFirstDay);

    /**
     * @return the number of days in this period
     */
    int getDayCount();

    /**
     *
     * @return true if other is within this period or if other is completely equal to this period
     */
    boolean contains(Period other);

    /**
     *
     * @return true if either this contains other or if other intersects with this
     */
    boolean intersects(Period other);

	/**
     * returns the minima of this period that intersects with the given period
     *
     * @return null iff this period does not {@link #intersects(Period)} other
     */
    @Nullable Period getInterSection(@NotNull Period other);

    /**
     * Joins the periods.
     */
    Period getJoin(Period other);

	/**
	 * returns true if this object is (at least) one single period (that could be
	 * safely cast to {@link com.calnolio.lisa.time.SinglePeriod}).
	 */
	public boolean isSinglePeriod();

	/**
     * Returns this object in the interface {@link DayRange}.
     */
    public DayRange toDayRange();

    /**
     * Returns this object in the interface MonthRange.
     */
    public MonthRange toMonthRange();

    /**
     * @return the quarter range that contains this {@link Period}
     */
    Period toQuarterRange(DeviantYear resolution);

    /**
     * @return the trimester range that contains this {@link Period}
     */
    Period toTrimesterRange(DeviantYear resolution);

    /**
     * @return the semester range that contains this {@link Period}
     */
    Period toSemesterRange(DeviantYear resolution);

    /**
     * @return the year range represented by this {@link Period}
     */
    Period toYearRange(DeviantYear resolution);

	/**
	 *
	 * @return true if this period lies before other
	 */
    boolean before(Period other);

	/**
	 *
	 * @return true if this period lies after other
	 */
    boolean after(Period other);

    /**
     * The string produced here must be readable by PeriodFactory.createPeriod or the matching
     * constructor, so changing its format breaks stored values.
     */
    String makePersistent();
}
