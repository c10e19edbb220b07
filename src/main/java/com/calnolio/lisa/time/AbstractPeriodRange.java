/*
 * Describes a period made of consecutive sub-periods, from getFirstPeriod to getLastPeriod. It
 * derives the last day, shifting, naming, persistence text and equality from those two end
 * periods.
 */
package com.calnolio.lisa.time;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;

abstract class AbstractPeriodRange extends AbstractPeriod {

	AbstractPeriodRange(int dateint) {
		super(dateint);
	}

	public Day getLastDay() {
		return getLastPeriod().getLastDay();
	}

	/**
	 * Only ranges with the same period count can be subtracted; the result is the distance between
	 * their first sub-periods.
	 */
	public final int subtract(Period p) {
		if (getPeriodCount() != p.getPeriodCount()) throw new IllegalArgumentException("dfferent sizes!");
		return getFirstPeriod().subtract(p.getFirstPeriod());
	}

	/**
	 * Shifts both end periods by i and rebuilds the range in this periodicity; i of 0 returns this
	 * range unchanged.
	 */
	public final Period createPeriod(int i) {
		if (i == 0) return this;
		Period first = getFirstPeriod().createPeriod(i);
		Period last = getLastPeriod().createPeriod(i);
		return getPeriodicity().convertPeriodRange(first, last);
	}

	/**
	 * A one-period range uses that period's name; otherwise the result is "first bis last", with
	 * "bis" translated for the context.
	 */
	public final String getName(DataFormatContext context) {
		if (getFirstPeriod().equals(getLastPeriod())) return getFirstPeriod().getName(context);
		else return getFirstPeriod().getName(context)
				+ " " + UIText.DE("bis").translate(context).stringValue() + " "
				+ getLastPeriod().getName(context);
	}

	@Override
	public final String getShortName(DataFormatContext scp) {
		if (getFirstPeriod().equals(getLastPeriod())) return getFirstPeriod().getShortName(scp);
		else return getFirstPeriod().getShortName(scp)
				+ " " + UIText.DE("bis").translate(scp).stringValue() + " "
				+ getLastPeriod().getShortName(scp);
	}
	
	public final String makePersistent() {
		return "PeriodRange: "
				+ getFirstPeriod().makePersistent()
				+ " -> "
				+ getLastPeriod().makePersistent();
	}

	/**
	 * Adds the last day to the inherited first-day and periodicity check, so ranges sharing a
	 * start but differing in end are unequal.
	 */
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		if (!(obj instanceof AbstractPeriodRange)) return false;
		final AbstractPeriodRange other =
			(AbstractPeriodRange) obj;
		return lastDayToInteger() == other.lastDayToInteger();
	}

}
