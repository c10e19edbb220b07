/*
 * Represents one month as a single period whose start day is encoded as the integer year*10000 +
 * month*100 + 1, so year and month are recovered from that integer by division. Public creation
 * goes through MonthFactory, which shares one instance per start day. Year, month, last day and
 * display name are computed lazily into transient caches, where zero or null means not yet
 * computed. Month arithmetic uses an absolute count of year*12 + month, and persistence uses
 * year*100 + month, both as an int and as a prefixed String.
 */
package com.calnolio.lisa.time;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;
import ln.base_data.text.Text;
import ln.base_data.time.point.Date;
import ln.base_util.DateUtil;
import ln.base_util.FormatUtil;
import ln.base_util.IteratorUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A month period.
 * <p>
 * The persistent value of a month is the year number multiplied by 100 plus the month within a calendar year.
 * The persistent String is built in {@link #makePersistent()} and starts with {@link #PERSISTENT_PREFIX}.
 */
@Deprecated
public class Month extends SinglePeriod implements MonthRange {

	/**
	 * Always prepend this String when persisting a Month!
	 */
	static final String PERSISTENT_PREFIX = "Month(v1):";

	//the month periodicity of the calendar year
	public static final Periodicity periodicity = DeviantYear.calendarYear.getMonthPeriodicity();

	/**
	 * Set during construction after the superclass constructor has stored the start day, so
	 * getYear and getMonthOfYear already work here; March 2024 gives 202403.
	 */
	private final int persistentValue = getYear() * 100 + getMonthOfYear();

	@Deprecated
	public static Month create(int year, int monthOfYear) {
		// Goes through the factory cache, so repeated calls with the same year and month return
		// the same instance, unlike the protected constructor.
		return MonthFactory.createMonth(year, monthOfYear);
	}

	/**
	 * Creates a Month instance for a certain month in a certain year.
	 *
	 * @param year the year in which the month resides
	 * @param monthOfYear the month number (starting from 1)
	 *
	 * @see SinglePeriod#SinglePeriod(int)
	 */
	@Deprecated
	protected Month(int year, int monthOfYear) {
		// Encodes the first day of the month, e.g. 2024 and 3 give 20240301.
		super(MonthFactory.convertToDay(year, monthOfYear));
	}

	@Deprecated
	Month(int day) {
		// Expects an already encoded start day such as 20240301, as MonthFactory supplies.
		super(day);
	}

	@Override
	@Deprecated
	public Iterator<Month> iterator() {
		return IteratorUtil.getSingleIterator(this);
	}

	@Override
	@Deprecated
	public Month[] toArray() {
		return new Month[] {this};
	}

	@Override
	@Deprecated
	public MonthRange getInterSection(MonthRange selection) {
		return (MonthRange)super.getInterSection(selection);
	}

	@Override
	public Periodicity getPeriodicity() {
		return periodicity;
	}

	@Deprecated
	public Period createPeriod(Period otherPeriod, Period monthPeriod) {
		// The range runs from otherPeriod's first month to monthPeriod's last month; when both are
		// the same month, that Month itself is returned instead of a one-month range.
		Month firstMonth = otherPeriod.getFirstMonth();
		Month lastMonth = monthPeriod.getLastMonth();

		try {
			if (firstMonth.equals(lastMonth)) {
				return firstMonth;
			}
		} catch (IndexOutOfBoundsException t){throw passThrough(t);}

		return PeriodFactory.createMonthRange(firstMonth, lastMonth);
	}

	@Override
	@Deprecated
	public MonthRange join(MonthRange otherRange) {
		return (MonthRange)super.getJoin(otherRange);
	}

	@Deprecated
	public int toPersistent() {
		return persistentValue;
	}

	private transient Day cachedLastDay;

	@Override
	@Deprecated
	public Day getLastDay(){
		try {
			if(cachedLastDay == null){
				cachedLastDay = Day.getDay(getYear(), getMonthOfYear(), getLastDayOfMonth());
			}
		} catch (IndexOutOfBoundsException t) {throw passThrough(t);}
		return cachedLastDay;
	}

	@Deprecated
	public String getNumericName() {
		return FormatUtil.right("00" + getMonthOfYear(), 2) + "." + FormatUtil.right("00" + getYear(), 2);
	}

	@Deprecated
	public String getLongNumericName() {
		return FormatUtil.right("00" + getMonthOfYear(), 2) + "." + FormatUtil.right(getYear(), 4);
	}

	@Override
	@Deprecated
	public int lastDayToInteger() {
		// February 2024 gives 20240201 - 1 + 29 = 20240229.
		return firstDayToInteger() - 1 + getLastDayOfMonth();
	}

	public Period toQuarter(DeviantYear yearDef) {
		return yearDef.getQuarterPeriodicity().convertPeriod(this);
	}

	public Period toYear(DeviantYear yearDef) {
		return yearDef.getYearPeriodicity().convertPeriod(this);
	}

	@Override
	@Deprecated
	public Month createPeriod(int step) {
		try {
			if (step==0) {
				return this;
			}
		} catch (IndexOutOfBoundsException t) {throw passThrough(t);}

		// Counts months from zero: November 2024 plus 3 gives 2024*12 + 10 + 3 = 24301, year
		// 24301/12 = 2025, month 24301 + 1 - 24300 = 2, so February 2025. Negative steps work
		// while the count stays non-negative, e.g. January 2024 minus 11 gives February 2023.
		int monthsCount = (getYear()*12+(getMonthOfYear()-1)) + step;
		int newYear = monthsCount / 12;
		int newMonth = (monthsCount + 1 - newYear*12);
		return create(newYear, newMonth);
	}

	@Deprecated
	public Month createMonth(int monthStep) {
		return createPeriod(monthStep);
	}

	@Override
	@Deprecated
	public int subtract(Period otherPeriod) {
		// Throws ClassCastException unless otherPeriod is a Month. The result is the difference in
		// months, e.g. March 2024 minus November 2023 is (24288 + 3) - (24276 + 11) = 4.
		int otherYear = ((Month)otherPeriod).getYear();
		int otherMonth = ((Month)otherPeriod).getMonthOfYear();
		int thisYear = this.getYear();
		int thisMonth = this.getMonthOfYear();

		return thisYear*12 + thisMonth
			- (otherYear*12 + otherMonth);
	}

	@Override
	@Deprecated
	public Month getFirstMonth() {
		return this;
	}

	@Override
	@Deprecated
	public Month getLastMonth() {
		return this;
	}

	@Override
	@Deprecated
	public Month getMonthAt(int idx) {
		try {
			// A single month has only index 0; any other index throws with the index as message.
			if (idx != 0)
				throw new IndexOutOfBoundsException(""+idx);

			return this;
		} catch (IndexOutOfBoundsException t) {throw passThrough(t);}
	}

	@Override
	@Deprecated
	public Month getMonth(int monthOfYear) {
		try {
			// Returns null rather than throwing when the requested month differs from this one.
			return (getMonthOfYear() == monthOfYear) ? this : null;
		} catch (IndexOutOfBoundsException t) {throw passThrough(t);}
	}

	@Override
	@Deprecated
	public int getMonthCount() {
		return 1;
	}


	/**
	 * These transient caches use 0 as not computed, since no real value is 0; after
	 * deserialization they start at 0 again and are recomputed on first use.
	 */
	private transient int cachedMonthOfYear;
	@Deprecated
	public int getMonthOfYear(){
		try {
			if(cachedMonthOfYear == 0) {
				// Integer division drops the day: (20240301 - 20240000) / 100 = 3, already counted
				// from 1.
				cachedMonthOfYear = (firstDayToInteger() - getYear() * 10000) / 100;  // DO NOT : -1
			}
		} catch (IndexOutOfBoundsException t) {throw passThrough(t);}

		return cachedMonthOfYear;
	}

	private transient int cachedYear;
	@Deprecated
	public int getYear() {
		try {
			if (cachedYear == 0) {
				cachedYear = firstDayToInteger() / 10000;
			}
		} catch (IndexOutOfBoundsException t) {throw passThrough(t);}

		return cachedYear;
	}

	private transient int cachedLastDayOfMonth;
	@Deprecated
	public int getLastDayOfMonth(){
		try {
			if(cachedLastDayOfMonth == 0) {
				cachedLastDayOfMonth = DateUtil.getLastDayOfMonth(getYear(), getMonthOfYear());
			}
		} catch (IndexOutOfBoundsException t) {throw passThrough(t);}
		return cachedLastDayOfMonth;
	}

	private transient UIName nameData = UIName.NIL;
	@NotNull
	public UIName getNameData() {
		try {
			// The null check matters because deserialization leaves this transient field null
			// instead of running its initializer; NIL marks a name not yet built from month name
			// and year.
			if (nameData == null || nameData.isNIL()) {
				nameData = UIName.nameGlobal("%1 %2"
				).param("%1", Date.getMonthNameAsData(getMonthOfYear())
				).param("%2", Text.valueOf(Integer.toString(getYear()))
				).build();
			}
		} catch (IndexOutOfBoundsException t) {throw passThrough(t);}

		return this.nameData;
	}

	@Override
	@Deprecated
	public String makePersistent() {
		// Same number as toPersistent, e.g. "Month(v1):202403", the form
		// MonthFactory.createMonth(String) reads.
		return PERSISTENT_PREFIX + (getYear() * 100 + getMonthOfYear());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Makes sure the factory cache holds an entry for this month's start day once the instance
		// has been read.
		MonthFactory.updateMonthStorage(this);
	}

	/**
	 * Returns its argument unchanged, so each catch block rethrows the same
	 * IndexOutOfBoundsException.
	 */
	private static IndexOutOfBoundsException passThrough(IndexOutOfBoundsException ex) { return ex; }

}
