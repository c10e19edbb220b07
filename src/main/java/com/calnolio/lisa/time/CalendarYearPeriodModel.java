package com.calnolio.lisa.time;

import com.calnolio.lisa.beans.PropertyChangeFacade;

/**
 * A fixed {@link PeriodModel} of the calendar year alone, with given periodicities of it.
 */
public final class CalendarYearPeriodModel implements PeriodModel {

	/**
	 * Months of the calendar year.
	 */
	public static final CalendarYearPeriodModel monthly = new CalendarYearPeriodModel(DeviantYear.calendarYear.getMonthPeriodicity());

	/**
	 * The calendar year is the only deviant year.
	 */
	private static final DeviantYear[] DEVIANT_YEARS = {DeviantYear.calendarYear};

	private final Periodicity[] periodicities;

	/**
	 * The model never changes, so no listener is ever told of a change.
	 */
	private final PropertyChangeFacade propertyChangeFacade = new PropertyChangeFacade(null);

	private CalendarYearPeriodModel(Periodicity... periodicities) {
		// The array is kept as given; the getters hand out copies.
		this.periodicities = periodicities;
	}

	@Override
	public DeviantYear[] getDeviantYears() {
		// Returns a copy, so callers cannot change the shared array.
		return DEVIANT_YEARS.clone();
	}

	/**
	 * The name of the first month of the year.
	 */
	@Override
	public String getDeviantYearMnemonic(DeviantYear deviantYear) {
		// Any deviant year is accepted, not only the calendar year.
		return deviantYear.toString();
	}

	@Override
	public Periodicity[] getActivatedPeriodicities(DeviantYear deviantYear) {
		// The same periodicities are returned whatever deviant year is passed.
		return periodicities.clone();
	}

	@Override
	public PropertyChangeFacade getPropertyChangeFacade() {
		return propertyChangeFacade;
	}
}
