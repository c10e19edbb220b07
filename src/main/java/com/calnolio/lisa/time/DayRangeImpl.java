/*
 * Represents an inclusive run of days from a first to a last Day, measured on the calendar-year
 * day periodicity. Positions are offsets from the first day, and the day count is computed lazily
 * and cached.
 */
package com.calnolio.lisa.time;

/**
 * This class is a time span representation.
 * <br>
 * <br>It is also a Day Range, a kind of Period.
 * @deprecated
 */
@Deprecated
public class DayRangeImpl extends AbstractPeriodRange
	implements DayRange {

	private Day firstDay;
	private Day lastDay;

	/**
	 * Transient, so zero means "not yet computed", including after deserialization.
	 */
	private transient int dayCount;

	/**
    * Creates a new  time span representation with the
    * given Day range.
    */
	@Deprecated
	DayRangeImpl(Day firstDay, Day lastDay) {
		super(firstDay.firstDayToInteger());
		this.firstDay = firstDay;
		this.lastDay = lastDay;
	}

	public Periodicity getPeriodicity() {
		return DeviantYear.calendarYear.getDayPeriodicity();
	}

	@Deprecated
	public Period createPeriod(Period firstPeriod, Period lastPeriod) {
		Day firstP = firstPeriod.getFirstDay();
		Day lastP = lastPeriod.getLastDay();
		// A sub-range of one day collapses to that Day rather than a range.
		if (firstP.equals(lastP)) {
			return firstP;
		}
		// Returns this range instead of a new one when both ends are unchanged.
		if (firstP.equals(getFirstDay()) && lastP.equals(getLastDay())) {
			return this;
		}
		return PeriodFactory.createDayRange(firstP, lastP);
	}

	@Deprecated
	public DayRange getInterSection(DayRange other) {
		return (DayRange) super.getInterSection(other);
	}

	@Deprecated
	public SinglePeriod getFirstPeriod() {
		return getFirstDay();
	}

	@Deprecated
	public SinglePeriod getLastPeriod() {
		return getLastDay();
	}

	@Deprecated
	public SinglePeriod getPeriodAt(int position) {
		return getDayAt(position);
	}

	public int getPeriodCount() {
		return getDayCount();
	}

	@Deprecated
	public Day[] toArray() {
		Day[] result = new Day[getDayCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = getDayAt(i);
		return result;
	}

	@Deprecated
	public int lastDayToInteger() {
		return lastDay.lastDayToInteger();
	}

	@Deprecated
	Day toDay() {
		return firstDay;
	}

	@Deprecated
	public Day getFirstDay() {
		return firstDay;
	}

	@Deprecated
	public Day getLastDay() {
		return lastDay;
	}
	@Deprecated
	public Day getDayAt(int position) {
		// Valid positions run from 0 to count minus one; a three-day range accepts 0, 1 and 2.
		if (position < 0 || position >= getDayCount())
			throw new IndexOutOfBoundsException("" + position);
		return getFirstDay().createPeriod(position);
	}

	@Deprecated
	public int getDayCount() {
		// The extra one counts both ends, so ends two days apart give 3.
		if (dayCount == 0)
			dayCount = getLastDay().subtract(getFirstDay()) + 1;
		return dayCount;
	}

	@Deprecated
	public DayRange toDayRange() {
		return this;
	}

}
