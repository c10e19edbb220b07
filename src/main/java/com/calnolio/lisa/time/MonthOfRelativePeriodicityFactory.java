/*
 * Builds month-of-relative-period objects either from a byte type code plus month position and
 * offset, or by recognising the class prefix of a persistent String. Type codes pair a calendar
 * (odd) and a financial (even) variant of quarter, trimester, semester and year, and each case
 * passes the matching financial flag to its class.
 */
package com.calnolio.lisa.time;

public class MonthOfRelativePeriodicityFactory {
	public static final byte
		TYPE_CALENDAR_QUARTER = 1,
		TYPE_FINANCIAL_QUARTER = 2,
		TYPE_CALENDAR_TRIMESTER = 3,
		TYPE_FINANCIAL_TRIMESTER = 4,
		TYPE_CALENDAR_SEMESTER = 5,
		TYPE_FINANCIAL_SEMESTER = 6,
		TYPE_CALENDAR_YEAR = 7,
		TYPE_FINANCIAL_YEAR = 8;
	
	/**
	 * IllegalArgumentExceptions the constructors raise pass through unchanged; an unrecognised
	 * code falls out of the switch to the throw below.
	 */
	public static AbstractMonthOfRelativePeriodicity create(byte type, int monthOfPeriodicity, int relativePeriodicity) {
		try {
			switch (type) {
				case TYPE_CALENDAR_QUARTER: return new MonthOfRelativeQuarter(false, monthOfPeriodicity, relativePeriodicity);
				case TYPE_FINANCIAL_QUARTER: return new MonthOfRelativeQuarter(true, monthOfPeriodicity, relativePeriodicity);
				case TYPE_CALENDAR_TRIMESTER: return new MonthOfRelativeTrimester(false, monthOfPeriodicity, relativePeriodicity);
				case TYPE_FINANCIAL_TRIMESTER: return new MonthOfRelativeTrimester(true, monthOfPeriodicity, relativePeriodicity);
				case TYPE_CALENDAR_SEMESTER: return new MonthOfRelativeSemester(false, monthOfPeriodicity, relativePeriodicity);
				case TYPE_FINANCIAL_SEMESTER: return new MonthOfRelativeSemester(true, monthOfPeriodicity, relativePeriodicity);
				case TYPE_CALENDAR_YEAR: return new MonthOfRelativeYear(false, monthOfPeriodicity, relativePeriodicity);
				case TYPE_FINANCIAL_YEAR: return new MonthOfRelativeYear(true, monthOfPeriodicity, relativePeriodicity);
			}
		} catch (IllegalArgumentException t) {throw passThrough(t);}

		throw new IllegalArgumentException("Unknown type: " + type);
	}
	
	public static AbstractMonthOfRelativePeriodicity create(String persistent) {
		// None of the four prefixes starts another, so the check order does not change the result;
		// the whole String, prefix included, goes to the constructor, and the shown constructors
		// strip the prefix themselves.
		if (persistent.startsWith(MonthOfRelativeQuarter.PREFIX)) return new MonthOfRelativeQuarter(persistent);
		if (persistent.startsWith(MonthOfRelativeTrimester.PREFIX)) return new MonthOfRelativeTrimester(persistent);
		if (persistent.startsWith(MonthOfRelativeSemester.PREFIX)) return new MonthOfRelativeSemester(persistent);
		if (persistent.startsWith("monthOfRelYear")) return new MonthOfRelativeYear(persistent);

		throw new IllegalArgumentException("Unknown prefix in persistent String: " + persistent);
	}

	/**
	 * Returns its argument so the catch block rethrows the same exception.
	 */
	private static IllegalArgumentException passThrough(IllegalArgumentException ex) { return ex; }
}
