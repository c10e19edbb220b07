package com.calnolio.lisa.time.recurring;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.NotNull;

/**
 * Formats recurring days, which have no year, by the date pattern of the user with the year left out.
 */
final class RecurringPeriodFormatter {

	/**
	 * Any leap year, so that 2|29 can be formatted.
	 */
	private static final int LEAP_YEAR = 1904;

	private RecurringPeriodFormatter() {
	}

	/**
	 * @param datePattern a date pattern of {@link java.text.SimpleDateFormat}, e.g. "dd.MM.yyyy"
	 * @return the pattern without its year and the separator between the year and the rest, e.g. "dd.MM"
	 */
	@NotNull
	static String getRecurringDayFormatString(@NotNull String datePattern) {
		// Removes a leading year with the separators after it, or a trailing year with the
		// separators before it. "dd.MM.yyyy" becomes "dd.MM" and "yyyy-MM-dd" becomes "MM-dd". A
		// year in the middle stays.
		return datePattern.replaceAll("^y+[^dMy]*|[^dMy]*y+$", "");
	}

	@NotNull
	static String format(@NotNull String pattern, @NotNull RecurringDay day) {
		return DateTimeFormatter.ofPattern(pattern).format(LocalDate.of(LEAP_YEAR, day.getMonth(), day.getDay()));
	}
}
