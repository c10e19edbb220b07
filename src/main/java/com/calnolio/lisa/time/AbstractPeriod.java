/*
 * Models a calendar period whose first day is held as a yyyymmdd integer, and derives most other
 * queries from two lazily built views: a month range and a day range. Subclasses supply the
 * periodicity, the period count and indexing, the last day and the names. The shared methods
 * combine these to answer containment, intersection, join and month lookups. Ordering, equality
 * and hashing are keyed on the first-day integer, and text output goes through getName with a data
 * format context.
 */
package com.calnolio.lisa.time;

import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.UILocaleManager;

import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Name;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.DateUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractPeriod implements Period  {
	static final String		NEGATIVE_INFINITY_TEXT		= "-oo";
	static final String		INFINITY_TEXT				= "oo"	;

	private final int dateInteger;
	/**
	 * Cached views built on first use by toMonthRange and toDayRange; being transient, they are
	 * skipped by default serialization and rebuilt on demand afterwards.
	 */
	private transient MonthRange	monthRange;
	private transient DayRange		dayRange;

	AbstractPeriod(int dateint) {
		// Splits the integer by decimal position, e.g. 20011340 gives y 2001, m 13, d 40, which
		// then go to validation.
		int y = dateint / 10000;int m = (dateint - y * 10000) / 100;int d = dateint - dateint / 100 * 100;
		DateUtil.DateValidationResponse info = DateUtil.validateDateUnits(y, m, d);
		if (!info.isValid()) throw new WrongDateException(info);
		this.dateInteger = y * 10000 + m * 100 + d;
	}

    Day toDay() {
        return Day.getDay(dateInteger);
    }

	public final Period[] getPeriods() {
		Period[] r = new Period[getPeriodCount()];
		for (int i = 0; i < r.length; i++) {
			r[i] = getPeriodAt(i);
		}
		return r;
	}

	/**
	 * The distance in periods from the first sub-period is the index when it falls within
	 * 0..count-1; any other distance, including a negative one, yields -1.
	 */
	public final int indexOf(Period per) {
		int intdist = per.subtract(getFirstPeriod());
		return   (intdist >= 0 && intdist <= getPeriodCount() -1) ? intdist : -1;
	}
	public int lastDayToInteger()	{	return getLastDay().lastDayToInteger();	}

	public Month getFirstMonth()	{	return toMonthRange().getFirstMonth();	}
	public Month getLastMonth()		{	return toMonthRange().getLastMonth();	}

	public Period getFirstQuarter(DeviantYear deviantYear)	{	return getFirstDay().toQuarter(deviantYear);}
	public Period getLastQuarter(DeviantYear deviantYear)	{	return getLastDay().toQuarter(deviantYear); }
	public Period getFirstYear(DeviantYear deviantYear)		{	return getFirstDay().toYear(deviantYear);	}
	public Period getLastYear(DeviantYear deviantYear)		{	return getLastDay().toYear(deviantYear);	}

	public Month getMonthAt(int i)	{	return toMonthRange().getMonthAt(i);	}
	/**
	 * Turns a month-of-year into an offset from the range's first month, wrapping by 12 for ranges
	 * that cross a year end. E.g. a range starting in month 11 asked for month 2 gives -9, then 3,
	 * so the fourth month is returned if the range has more than 3 months, else null.
	 */
	public Month getMonth(int month) {
		MonthRange monthRange = toMonthRange();
		int offset = (month - monthRange.getFirstMonth().getMonthOfYear());
		if (offset < 0) offset += 12;
		return monthRange.getMonthCount() > offset ? monthRange.getMonthAt(offset) : null;
	}
	public int getMonthCount()		{	return toMonthRange().getMonthCount();		}

	public Day getFirstDay()		{ return toDayRange().getFirstDay();}
	public Day getDayAt(int i)		{	return toDayRange().getDayAt(i);	}
	public int getDayCount()		{	return toDayRange().getDayCount();	}

	public final int firstDayToInteger()	{	return dateInteger;	}

	public final boolean contains(Period per) {
		// A null argument is never contained; otherwise both integer day bounds of per must lie
		// inside this period's bounds.
		return (per != null && this.dateInteger <= per.firstDayToInteger() && lastDayToInteger() >= per.lastDayToInteger());
	}
	public final boolean intersects(Period p) {
		// Overlap exists unless one period ends before the other starts, so a single shared
		// boundary day counts as intersecting.
		return !(lastDayToInteger() < p.firstDayToInteger() || p.lastDayToInteger() < firstDayToInteger());
	}
	/**
	 * Takes the later first day and the earlier last day, and returns null when they cross.
	 * Otherwise it rebuilds the range in the finer of the two periodicities, using other's when
	 * this one is coarser.
	 */
	@Nullable public final Period getInterSection(@NotNull Period other) {
		Day otherFirstDay = other.getFirstDay();
		Day firstDay = getFirstDay();
		Day intersectionFirstDay = firstDay.before(otherFirstDay) ? otherFirstDay : firstDay;
		Day otherLastDay = other.getLastDay();
		Day lastDay = getLastDay();
		Day intersectionLastDay=  lastDay.before(otherLastDay) ? lastDay : otherLastDay;
		if(intersectionFirstDay.compareTo(intersectionLastDay) > 0) return null;

		if(getPeriodicity().isCoarserThan(other.getPeriodicity())){
			return other.getPeriodicity().convertPeriodRange(intersectionFirstDay, intersectionLastDay);
		}
		return getPeriodicity().convertPeriodRange(intersectionFirstDay, intersectionLastDay);
	}

	/**
	 * Spans from the earlier first day to the later last day, so two disjoint periods also cover
	 * the gap between them; the periodicity is chosen as in getInterSection.
	 */
	public final Period getJoin(Period other) {
		Day firstDay = getFirstDay().before(other.getFirstDay()) ? getFirstDay() : other.getFirstDay();
		Day lastDay	=  getLastDay().before(other.getLastDay()) ? other.getLastDay() : getLastDay();
		return getPeriodicity().isCoarserThan(other.getPeriodicity())	? other.getPeriodicity().convertPeriodRange(firstDay, lastDay)
			: getPeriodicity().convertPeriodRange(firstDay, lastDay);
	}

	public final boolean isSinglePeriod() {	return getPeriodCount()	== 1;	}

	@NotNull
	public Data toData() {
		return toData(BaseLocaleManager.getDataFormatContext());
	}

	@NotNull
	public Data toData(@NotNull DataFormatContext dfc) {
		UILocale uiLocale = UILocale.getUILocale( dfc.getLanguage() );
		// unknown UI languages fall back to the German format context
		Supplier<DataFormatContext> fmt = () -> uiLocale == null ? UILocale.German.getDataFormatContext() : dfc;
		return Name.safeValueOf(getName(fmt.get()));
	}

	@Override
	public final String toString() {
		// The cast selects the Supplier overload, so toData is only invoked when the display
		// string is produced.
		return DisplayDataFormatContextManager.toDisplayString((Supplier<Data>) this::toData);
	}

	@Override
	public final String getName() {
		return getName(UILocaleManager.getInstance().getDataFormatContext());
	}

	@Override
	public final String getShortName() {
		return getShortName(UILocaleManager.getInstance().getDataFormatContext());
	}

	@Override
	public final ShortPeriodName getShortNameAsObject() {
		return new ShortPeriodName(this);
	}

	public final int compareTo(@NotNull Period other) {
		// Requires other to be an AbstractPeriod, or the cast throws ClassCastException; the
		// ordering looks only at first days.
		return dateInteger - ((AbstractPeriod) other).dateInteger;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AbstractPeriod)) return false;
		final AbstractPeriod other = (AbstractPeriod)obj;
		// Equal first days are not enough; the periodicity must match too, and hashCode stays
		// consistent because equal objects share the first-day integer.
		return this.dateInteger == other.dateInteger && this.getPeriodicity().equals(other.getPeriodicity());
	}

	public final int hashCode() {
		return dateInteger;
	}

	/**
	 * Covers the month of the first day through the month of the last day.
	 */
	public MonthRange toMonthRange() {
		if (monthRange == null) monthRange = PeriodFactory.createMonthRange(getFirstDay().getFirstMonth(), getLastDay().getLastMonth());
		return monthRange;
	}

    public DayRange toDayRange() {
        // Uses toDay() rather than getFirstDay(), because getFirstDay reads this day range and
        // would recurse before the cache is set.
        if (dayRange == null) dayRange = PeriodFactory.createDayRange(this.toDay(), this.getLastDay());
        return this.dayRange;
    }

	/**
	 * These four conversions delegate to the periodicities supplied by the given deviant year.
	 */
	public Period		toQuarterRange(DeviantYear dyear)	{ return dyear.getQuarterPeriodicity().convertPeriod(this); }
	public Period		toTrimesterRange(DeviantYear dyear)	{ return dyear.getTrimesterPeriodicity().convertPeriod(this); }
	public Period		toSemesterRange(DeviantYear dyear)	{ return dyear.getSemesterPeriodicity().convertPeriod(this); }
	public Period		toYearRange(DeviantYear dyear)		{ return dyear.getYearPeriodicity().convertPeriod(this); }

	public final boolean before(Period p)		{	return compareTo(p) < 0;	}
	public final boolean after(Period p)		{	return compareTo(p) > 0;	}
}
