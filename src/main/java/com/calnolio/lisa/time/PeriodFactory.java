/*
 * Turns stored period strings into days, months, user-defined periods, quarters, years or ranges
 * of them, and builds ranges that collapse to a single element when both ends are equal.
 * createPeriod dispatches on the string's form: versioned tags, a "PeriodRange: " form split on "
 * -> " and parsed recursively, a "ClassName: " form with representations, or bare digit strings
 * recognised by length. The legacy methods decode numeric forms into calendar-year
 * UserDefinedPeriods built from yyyymmdd integers.
 */
package com.calnolio.lisa.time;

public class PeriodFactory {
	static final String RANGE_SEPARATOR = " -> ";
	static final String PERIOD_RANGE_PREFIX = "PeriodRange: ";
	static final String REPRESENTATION_PREFIX = ", Representation: ";
	private static final String CLASS_NAME_PREFIX = "ClassName: ";

	private static DayRange parseDayRange(String source) {
		// The start is the text after the first ", Representation: " up to " -> ", and the end is
		// the text after the last ", Representation: ". Without a separator, the whole string goes
		// to the single-value parser.
		int rangeSeparatorIndex = source.indexOf(RANGE_SEPARATOR);
		if (rangeSeparatorIndex == -1) {
			return Day.getDay(source);
		}

		String fromDayRep = source.substring(source.indexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length(), rangeSeparatorIndex);
		String toDayRep = source.substring(source.lastIndexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length());
		
		return createDayRange(Day.getDay(fromDayRep), Day.getDay(toDayRep));
	}
	
	private static MonthRange parseMonthRange(String source) {
		int rangeSeparatorIndex = source.indexOf(RANGE_SEPARATOR);
		if (rangeSeparatorIndex == -1) {
			return MonthFactory.createMonth(source);
		}

		String fromMonthRep = source.substring(source.indexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length(), rangeSeparatorIndex);
		String toMonthRep = source.substring(source.lastIndexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length());

		return createMonthRange(MonthFactory.createMonth(fromMonthRep), MonthFactory.createMonth(toMonthRep));
	}
	
	private static UserDefinedPeriodRange parseUserDefinedPeriodRange(String source) {
		// There is no check for a missing separator: an index of -1 makes substring throw
		// StringIndexOutOfBoundsException. The range is built directly, so equal ends are not
		// collapsed.
		int rangeSeparatorIndex = source.indexOf(RANGE_SEPARATOR);

		String fromPeriodRep = source.substring(source.indexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length(), rangeSeparatorIndex);
		String toPeriodRep = source.substring(source.lastIndexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length());

		return new UserDefinedPeriodRangeImpl(new UserDefinedPeriod(fromPeriodRep), new UserDefinedPeriod(toPeriodRep));
	}
	
	public static UserDefinedPeriod createUserDefinedPeriod(String storageRepresentation) {
		return new UserDefinedPeriod(storageRepresentation);
	}
	
	public static Period createPeriod(String source) {
		// Tagged prefixes are tested before the length fallbacks. The "UDPeriod(v1)" tag is
		// matched without a colon.
		if (source.startsWith("Day(v1):")) {
			return Day.getDay(source);
		} else if (source.startsWith("Month(v1):")) {
			return MonthFactory.createMonth(source);
		} else if (source.startsWith("UDPeriod(v1)")) {
			return createUserDefinedPeriod(source);
		} else if (source.startsWith(PERIOD_RANGE_PREFIX)) {
			// Splits at the first " -> " and parses both sides recursively. The start's type picks
			// the range kind, and an end of another type fails in the cast with
			// ClassCastException.
			String fromObjectAsString = source.substring(PERIOD_RANGE_PREFIX.length(), source.indexOf(RANGE_SEPARATOR));
			String toObjectAsString = source.substring(source.indexOf(RANGE_SEPARATOR) + RANGE_SEPARATOR.length());

			Period fromObj = createPeriod(fromObjectAsString);
			Period toObj = createPeriod(toObjectAsString);
			
			if (fromObj instanceof Day) {
				return createDayRange((Day) fromObj, (Day) toObj);
			} else if (fromObj instanceof Month) {
				return createMonthRange((Month) fromObj, (Month) toObj);
			} else if (fromObj instanceof UserDefinedPeriod) {
				return createUserDefinedPeriodRange((UserDefinedPeriod) fromObj, (UserDefinedPeriod) toObj);
			} else {
				throw new RuntimeException("unknown class: " + fromObj.getClass().getName());
			}
		} else if (source.startsWith(CLASS_NAME_PREFIX)) {
			// The class name runs from after "ClassName: " to the first ", Representation: ". A
			// name matching no branch falls through to the final throw.
			String className = source.substring(CLASS_NAME_PREFIX.length(), source.indexOf(REPRESENTATION_PREFIX));

			if(className.equals("com.calnolio.lisa.time.Day")) {
				return parseDayRange(source);
			} else if(className.equals("com.calnolio.lisa.time.Month")) {
				return parseMonthRange(source);
			} else if (className.equals("com.calnolio.lisa.time.UserDefinedPeriod")) {
				return parseUserDefinedPeriodRange(source);
			} else if (className.equals("com.calnolio.lisa.time.Quarter")) {
				return parseQuarterRange(source);
			} else if (className.equals("com.calnolio.lisa.time.Year")) {
				return parseYearRange(source);
			}
		} else if (source.length() == "YYYYMMdd".length()) {
			return parseDayRange(source);
		} else if (source.length() == "YYYYMM".length()) {
			return parseMonthRange(source);
		} else if (source.length() == "YYYYq".length()) {
			return parseQuarterRange(source);
		} else if (source.length() == "YYYY".length()) {
			return parseYearRange(source);
		}

		throw new RuntimeException("unknown class: " + source);
	}

	public static MonthRange createMonthRange(Month fromMonth, Month toMonth) {
		// Equal ends return the month itself, so the cache and the range constructor only ever see
		// distinct months.
		if (fromMonth.equals(toMonth)) {
			return fromMonth;
		} else {
			return MonthRangeImpl.createCached(fromMonth, toMonth);
		}
	}

	public static DayRange createDayRange(Day fromDay, Day toDay) {
		// Unlike month ranges, day ranges are built fresh each time and not cached.
		if (fromDay.equals(toDay)) {
			return fromDay;
		} else {
			return new DayRangeImpl(fromDay, toDay);
		}
	}
	
	public static UserDefinedPeriodRange createUserDefinedPeriodRange(UserDefinedPeriod fromPeriod, UserDefinedPeriod toPeriod) {
		if (fromPeriod.equals(toPeriod)) {
			return fromPeriod;
		} else {
			return new UserDefinedPeriodRangeImpl(fromPeriod, toPeriod);
		}
	}

	/**
	 * @return a {@link Period} representing the year.
	 */
	public static Period createYear(int year, DeviantYear resolution) {
		// Builds the year that holds January of the given year, as resolved by resolution.
		return Month.create(year, 1).toYear(resolution);
	}

	/**
	 * @return the {@link Period} representing this year and quarter.
	 */
	public static Period createQuarter(int year, int quarter, DeviantYear resolution) {
		// quarter * 3 picks the third month of the calendar quarter, e.g. quarter 2 gives June,
		// which toQuarter then resolves.
		if (quarter < 1 || quarter > 4) {
			throw new IllegalArgumentException("Illegal Quarter: " + quarter);
		}
		return Month.create(year, quarter * 3).toQuarter(resolution);
	}

	/**
	 * This is only for backwards compatibility and migration.
	 */
	public static MonthRange legacyCreateUserDefinedMonthRange(String persistentAsString) {
		long value = Long.parseLong(persistentAsString);
		// Digits above the last seven become the start month and the last seven the end month;
		// "123456789" splits into 12 and 3456789.
		int fromMonthAsInt = (int) (value / 10000000);
		int toMonthAsInt = (int) (value % 10000000);
		return createMonthRange(MonthFactory.createMonth(fromMonthAsInt), MonthFactory.createMonth(toMonthAsInt));
	}

	/**
	 * Returns the quarter created by the given String-representation
	 * @param toParseAsQuarter the String-representation to parse as quarter.
	 * @return a quarter used for backwards compatibility.
	 */
	public static UserDefinedPeriod legacyCreateQuarter(String toParseAsQuarter) {
		long number = Long.parseLong(toParseAsQuarter);
		// The last digit is the quarter, 1 to 4, and the rest is the year. "20243" gives year 2024
		// and zero-based quarter 2, so the start month is 7 and the representation is 20240701.
		int year = ((int) number) / 10;
		int quarter = (((int) number) % 10) - 1;
		return new UserDefinedPeriod(DeviantYear.calendarYear.getQuarterPeriodicity(),
			year * 10000 + (quarter * 3 + 1) * 100 + 1);
	}

	private static Period parseQuarterRange(String source) {
		int rangeSeparatorIndex = source.indexOf(RANGE_SEPARATOR);
		if (rangeSeparatorIndex == -1) {
			return legacyCreateQuarter(source);
		}

		String fromQuarterRep = source.substring(source.indexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length(), rangeSeparatorIndex);
		String toQuarterRep = source.substring(source.lastIndexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length());

		return new UserDefinedPeriodRangeImpl(legacyCreateQuarter(fromQuarterRep), legacyCreateQuarter(toQuarterRep));
	}

	public static UserDefinedPeriod legacyCreateYear(String toParseAsYear) {
		int yearRep = (int) Long.parseLong(toParseAsYear);
		// "2024" becomes 20240101, January 1st.
		int representation = yearRep * 10000 + 1*100 + 1;
		return new UserDefinedPeriod(DeviantYear.calendarYear.getYearPeriodicity(), representation);
	}

	/**
	 * Same layout as parseQuarterRange. Both build the range directly, so equal ends stay a range.
	 */
	private static Period parseYearRange(String source) {
		int rangeSeparatorIndex = source.indexOf(RANGE_SEPARATOR);
		if (rangeSeparatorIndex == -1) {
			return legacyCreateYear(source);
		}

		String fromQuarterRep = source.substring(source.indexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length(), rangeSeparatorIndex);
		String toQuarterRep = source.substring(source.lastIndexOf(REPRESENTATION_PREFIX) + REPRESENTATION_PREFIX.length());

		return new UserDefinedPeriodRangeImpl(legacyCreateYear(fromQuarterRep), legacyCreateYear(toQuarterRep));
	}

	public static Periodicity legacyCreatePeriodicity(String from, DeviantYear resolution) {
		// Checks the class names in order, returns the matching periodicity of resolution, and
		// throws for a string containing none of them.
		if (from.contains("com.calnolio.lisa.time.Day")) {
			return resolution.getDayPeriodicity();
		} else if (from.contains("com.calnolio.lisa.time.Month")) {
			return resolution.getMonthPeriodicity();
		} else if (from.contains("com.calnolio.lisa.time.Quarter")) {
			return resolution.getQuarterPeriodicity();
		} else if (from.contains("com.calnolio.lisa.time.Year")) {
			return resolution.getYearPeriodicity();
		} else {
			throw new RuntimeException("Unknown periodicity: " + from);
		}
	}

}
