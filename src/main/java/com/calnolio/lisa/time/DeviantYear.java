package com.calnolio.lisa.time;

import com.calnolio.lisa.locale.UILocaleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.time.point.MonthOfYear;
import ln.base_util.LNStringTokenizer;

/**
 * A DeviantYear represents a 12-month period with a configurable start month.
 * The {@link Periodicity} objects for the 12-month year and the corresponding
 * calendar months, quarters, trimesters, semesters and the calendar year itself
 * are managed here. These {@link Periodicity} objects are used by various time
 * related objects.
 */
public class DeviantYear
	implements Serializable {


	private static String persistenceTag = "DeviantYear(v1)";

	public static final DeviantYear calendarYear = new DeviantYear(1);

	private int firstMonth;

	/**
	 * Each periodicity holds a back reference to this year; the byte codes 1 to 6 match the cases
	 * in getPeriodicity.
	 */
	private final Periodicity dayPeriodicity =
		new Periodicity(this, (byte) 1);
	private final Periodicity monthPeriodicity =
		new Periodicity(this, (byte) 2);
	private final Periodicity quarterPeriodicity =
		new Periodicity(this, (byte) 3);
	private final Periodicity trimesterPeriodicity =
		new Periodicity(this, (byte) 4);
	private final Periodicity semesterPeriodicity =
		new Periodicity(this, (byte) 5);
	private final Periodicity yearPeriodicity =
		new Periodicity(this, (byte) 6);

	/**
	 * The getter for a DeviantYear object.
	 *
	 * @param persistentDeviantYear a persisted string containing configuration
	 * information for a DeviantYear object.
	 * @return a DeviantYear object.
	 */
	public static DeviantYear getDeviantYear(String persistentDeviantYear) {
		return new DeviantYear(persistentDeviantYear);
	}

	/**
	 * The getter for a DeviantYear object.
	 *
	 * @param firstMonthOfCalenderYear a month (1 = January, ...) which defines
	 * the first month of the 12-month year.
	 * @return a DeviantYear object.
	 */
	public static DeviantYear getDeviantYear(int firstMonthOfCalenderYear) {
		// Month 1 always yields the shared calendarYear instance, so callers may compare it by
		// identity; other months create a new instance on every call.
		if (firstMonthOfCalenderYear == 1) {
			return DeviantYear.calendarYear;
		}
		return new DeviantYear(firstMonthOfCalenderYear);
	}

	public static List<DeviantYear> createDeviantYearList() {
		List<DeviantYear> deviantYearList = new ArrayList<DeviantYear>(12);
		for (int i = 1; i <= 12; i++) {
			deviantYearList.add(DeviantYear.getDeviantYear(i));
		}
		return deviantYearList;
	}

	/**
	 * Constructor restores this DeviantYear from its persisted form.
	 *
	 * @param persistentDeviantYear a persisted string of a DeviantYear
	 */
	private DeviantYear(String persistentDeviantYear) {
		this.restoreFrom(persistentDeviantYear);
	}

	/**
	 * Constructor sets the month which is the first month of this DeviantYear.
	 *
	 * @param firstMonthOfDeviantYear desired first month of this DeviantYear
	 */
	private DeviantYear(int firstMonthOfDeviantYear) {
		this.firstMonth = firstMonthOfDeviantYear;
		// Only months 1 to 12 are accepted; the field is assigned before the check but the object
		// is discarded on failure.
		if (this.firstMonth < 1 || this.firstMonth > 12)
			throw new IllegalArgumentException("" + this.firstMonth);
	}

	public int getFirstMonthOfCalenderYear() {
		return firstMonth;
	}

	/**
	 * Type codes: 1 day, 2 month, 3 quarter, 4 trimester, 5 semester, 6 year; any other value
	 * throws.
	 */
	public Periodicity getPeriodicity(byte periodTypeOfPeriodicity) {
		switch (periodTypeOfPeriodicity) {
			case 1: return getDayPeriodicity();
			case 2: return getMonthPeriodicity();
			case 3: return getQuarterPeriodicity();
			case 4: return getTrimesterPeriodicity();
			case 5: return getSemesterPeriodicity();
			case 6: return getYearPeriodicity();
			default:
				throw new IllegalArgumentException("Unknown type: " + periodTypeOfPeriodicity);
		}
	}

	public Periodicity getDayPeriodicity() {
		return dayPeriodicity;
	}

	public Periodicity getMonthPeriodicity() {
		return monthPeriodicity;
	}

	public Periodicity getQuarterPeriodicity() {
		return quarterPeriodicity;
	}

	public Periodicity getTrimesterPeriodicity() {
		return trimesterPeriodicity;
	}

	public Periodicity getSemesterPeriodicity() {
		return semesterPeriodicity;
	}

	public Periodicity getYearPeriodicity() {
		return yearPeriodicity;
	}

	/**
	 * @return a string representing this deviant year
	 */
	public String makePersistent() {
		// Output format is tag, colon, month number, for example "DeviantYear(v1):4" for a year
		// starting in April; restoreFrom parses exactly this shape.
		return persistenceTag + ":" + this.firstMonth;
	}

	private void restoreFrom(String persistentData) {
		LNStringTokenizer tokenizer = new LNStringTokenizer(persistentData, ":");
		// The first token must match the current tag exactly; any other tag, including an older
		// version, is rejected.
		if (!tokenizer.nextToken().equals(persistenceTag))
			throw new IllegalArgumentException("unsupported PersistenceVersion: "
				+ persistentData);
		// The month read here is not range-checked, unlike the int constructor, so a persisted
		// value outside 1..12 is accepted as is.
		this.firstMonth = Integer.parseInt(tokenizer.nextToken());
	}

	/**
	 * Returns a representation of the month which defines the first month of
	 * this DeviantYear.
	 *
	 * @return a month name.
	 */
	public String toString() {
		return MonthOfYear.valueOf(firstMonth).format(
				UILocaleManager.getTranslationService().getDataFormatContext())
				.stringValue();
	}


	/**
	 * Equality and hash depend only on the first month, so two instances starting in the same
	 * month are interchangeable as map keys.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DeviantYear)) {
			return false;
		}
		final DeviantYear other = (DeviantYear)obj;
		return this.firstMonth == other.firstMonth;
	}

	public int hashCode() {
		return this.firstMonth;
	}

}
