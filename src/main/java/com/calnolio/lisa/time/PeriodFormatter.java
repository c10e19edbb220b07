package com.calnolio.lisa.time;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.NotNull;

/**
 * Formats days by a date pattern such as {@link com.calnolio.lisa.locale.UIDateFormat#getDateFormatString()} gives.
 */
final class PeriodFormatter {

	private PeriodFormatter() {
	}

	/**
	 * @param pattern a date pattern of {@link java.text.SimpleDateFormat}, e.g. "dd.MM.yyyy"
	 */
	@NotNull
	static String format(@NotNull String pattern, @NotNull Day day) {
		// DateTimeFormatter reads some letters differently from SimpleDateFormat, e.g. "u" is the
		// year here but the day of the week there. An invalid pattern throws
		// IllegalArgumentException.
		return DateTimeFormatter.ofPattern(pattern)
				.format(LocalDate.of(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth()));
	}
}
