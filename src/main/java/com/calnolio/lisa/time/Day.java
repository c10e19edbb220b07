package com.calnolio.lisa.time;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import ln.base_data.i18n.UIText;

/**
 * A calendar day, the shortest period.
 * <p>
 * The persistent value of a day is the integer yyyymmdd of {@link #firstDayToInteger()}; the persistent String is
 * built in {@link #makePersistent()} and starts with {@link #PERSISTENT_PREFIX}.
 */
@Deprecated
public class Day extends SinglePeriod implements DayRange {

	/**
	 * Always prepend this String when persisting a Day!
	 */
	static final String PERSISTENT_PREFIX = "Day(v1):";

	/**
	 * Takes the day as yyyymmdd and leaves the checking of it to SinglePeriod.
	 */
	@Deprecated
	Day(int dayAsInteger) {
		super(dayAsInteger);
	}

	/**
	 * @param dayAsInteger the day as yyyymmdd, e.g. 20240315
	 * @throws WrongDateException if there is no such day
	 */
	@Deprecated
	public static Day getDay(int dayAsInteger) {
		return new Day(dayAsInteger);
	}

	@Deprecated
	public static Day getDay(int year, int monthOfYear, int dayOfMonth) {
		// Packs the parts as yyyymmdd, e.g. 2024, 3, 15 gives 20240315.
		return getDay(year * 10000 + monthOfYear * 100 + dayOfMonth);
	}

	/**
	 * @param persistent the day as yyyymmdd, with or without {@link #PERSISTENT_PREFIX}
	 */
	@Deprecated
	public static Day getDay(String persistent) {
		// Strips the prefix that makePersistent writes, e.g. "Day(v1):20240315" becomes
		// "20240315", so both forms are read.
		final String day = persistent.startsWith(PERSISTENT_PREFIX) ? persistent.substring(PERSISTENT_PREFIX.length()) : persistent;
		// Integer.parseInt throws NumberFormatException if anything but an optionally signed
		// number is left after trimming.
		return getDay(Integer.parseInt(day.trim()));
	}

	@Deprecated
	public static Day today() {
		// LocalDate.now() takes the date in the system's default time zone.
		return getDay(LocalDate.now());
	}

	private static Day getDay(LocalDate date) {
		return getDay(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
	}

	private LocalDate toLocalDate() {
		return LocalDate.of(getYear(), getMonthOfYear(), getDayOfMonth());
	}

	@Override
	public Periodicity getPeriodicity() {
		return DeviantYear.calendarYear.getDayPeriodicity();
	}

	@Deprecated
	public int getYear() {
		// e.g. 20240315 / 10000 = 2024.
		return firstDayToInteger() / 10000;
	}

	@Deprecated
	public int getMonthOfYear() {
		// e.g. 20240315 / 100 = 202403, and 202403 % 100 = 3.
		return firstDayToInteger() / 100 % 100;
	}

	@Deprecated
	public int getDayOfMonth() {
		// e.g. 20240315 % 100 = 15.
		return firstDayToInteger() % 100;
	}

	/**
	 * @return the day of the week as {@link java.util.Calendar} counts it: {@link java.util.Calendar#SUNDAY} 1 to
	 * {@link java.util.Calendar#SATURDAY} 7
	 */
	@Deprecated
	public int getDayInWeek() {
		// java.time counts Monday 1 to Sunday 7. Taking % 7 + 1 maps Sunday 7 to 1 and Monday 1 to
		// 2, up to Saturday 6 to 7.
		return toLocalDate().getDayOfWeek().getValue() % 7 + 1;
	}

	/**
	 * @return the name of the day of the week, e.g. "Montag"
	 */
	@Deprecated
	public UIText getDayInWeekText() {
		// The index runs from 0 for Monday to 6 for Sunday, so Weekday.values must be in that
		// order.
		return Weekday.values[toLocalDate().getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue()].getLabel();
	}

	/**
	 * @return the day the given number of days after this one (before it for a negative step)
	 */
	@Override
	@Deprecated
	public Day createPeriod(int step) {
		// A step of 0 returns this instance. plusDays carries over months and years, e.g. 20240228
		// plus 2 gives 20240301.
		return step == 0 ? this : getDay(toLocalDate().plusDays(step));
	}

	/**
	 * @return the number of days from the given day to this one; only a Day is accepted
	 */
	@Override
	@Deprecated
	public int subtract(Period otherPeriod) {
		// Throws ClassCastException for any period but a Day. The result is negative when the
		// other day is later, e.g. 20240228 minus 20240301 is -2.
		return (int) ChronoUnit.DAYS.between(((Day) otherPeriod).toLocalDate(), toLocalDate());
	}

	@Deprecated
	public Month toMonth() {
		return Month.create(getYear(), getMonthOfYear());
	}

	/**
	 * Quarters, trimesters, semesters and years depend on the given year definition, not on the
	 * calendar year.
	 */
	public Period toQuarter(DeviantYear yearDef) {
		return yearDef.getQuarterPeriodicity().convertPeriod(this);
	}

	public Period toTrimester(DeviantYear yearDef) {
		return yearDef.getTrimesterPeriodicity().convertPeriod(this);
	}

	public Period toSemester(DeviantYear yearDef) {
		return yearDef.getSemesterPeriodicity().convertPeriod(this);
	}

	public Period toYear(DeviantYear yearDef) {
		return yearDef.getYearPeriodicity().convertPeriod(this);
	}

	// ----- a day is its own first, last and only day

	@Override
	@Deprecated
	public Day[] toArray() {
		// Each call returns a new array.
		return new Day[] {this};
	}

	@Override
	@Deprecated
	public DayRange getInterSection(DayRange other) {
		// The cast needs the intersection from SinglePeriod to be a DayRange.
		return (DayRange) super.getInterSection(other);
	}

	@Override
	@Deprecated
	public Day getFirstDay() {
		return this;
	}

	@Override
	@Deprecated
	public Day getLastDay() {
		return this;
	}

	@Override
	@Deprecated
	public Day getDayAt(int index) {
		// A day holds exactly one day, so only index 0 is valid.
		if (index != 0)
			throw new IndexOutOfBoundsException("" + index);
		return this;
	}

	@Override
	@Deprecated
	public int getDayCount() {
		return 1;
	}

	@Override
	@Deprecated
	public int lastDayToInteger() {
		return firstDayToInteger();
	}

	@Override
	@Deprecated
	public DayRange toDayRange() {
		return this;
	}

	@Override
	Day toDay() {
		return this;
	}

	// ----- the month of the day

	@Override
	@Deprecated
	public MonthRange toMonthRange() {
		return toMonth();
	}

	@Override
	@Deprecated
	public Month getFirstMonth() {
		return toMonth();
	}

	@Override
	@Deprecated
	public Month getLastMonth() {
		return toMonth();
	}

	@Override
	@Deprecated
	public Month getMonthAt(int index) {
		// Counts from the month of this day, as Month.getMonthAt does.
		return toMonth().getMonthAt(index);
	}

	@Override
	@Deprecated
	public Month getMonth(int monthOfYear) {
		return toMonth().getMonth(monthOfYear);
	}

	@Override
	@Deprecated
	public int getMonthCount() {
		return 1;
	}

	/**
	 * @return the day as yyyymmdd, as {@link #getDay(int)} reads it
	 */
	@Deprecated
	public int toPersistent() {
		// Unlike makePersistent, this has no prefix, e.g. 20240315.
		return firstDayToInteger();
	}

	@Override
	@Deprecated
	public String makePersistent() {
		// e.g. "Day(v1):20240315". getDay(String) reads it back.
		return PERSISTENT_PREFIX + firstDayToInteger();
	}
}
