package ln.base_util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jetbrains.annotations.NotNull;

/**
 * Calendar fields of {@link Date}s (in the default time zone) and validation of day dates.
 */
public final class DateUtil {

	/**
	 * Whether year, month and day form a date of the Gregorian calendar, and if not, which field is wrong.
	 */
	public static final class DateValidationResponse {
		private final boolean valid;
		@NotNull
		private final String message;

		private DateValidationResponse(boolean valid, @NotNull String message) {
			this.valid = valid;
			this.message = message;
		}

		public boolean isValid() {
			return valid;
		}

		/**
		 * @return why the date is invalid, or "" if it is valid
		 */
		@NotNull
		public String getMessage() {
			return message;
		}

		@Override
		public String toString() {
			return valid ? "valid" : message;
		}
	}

	private DateUtil() {
	}

	/**
	 * @param monthOfYear 1 to 12
	 */
	@NotNull
	public static DateValidationResponse validateDateUnits(int year, int monthOfYear, int dayOfMonth) {
		// Only years 1 to 9999 are accepted.
		if (year < 1 || year > 9999) {
			return new DateValidationResponse(false, "Invalid year " + year);
		}
		if (monthOfYear < 1 || monthOfYear > 12) {
			return new DateValidationResponse(false, "Invalid month " + monthOfYear);
		}
		// The month is known to be valid at this point. getLastDayOfMonth itself returns 31 for
		// any month it doesn't list, even 13.
		int lastDay = getLastDayOfMonth(year, monthOfYear);
		if (dayOfMonth < 1 || dayOfMonth > lastDay) {
			return new DateValidationResponse(false, "Invalid day " + dayOfMonth + " (month " + monthOfYear + "/" + year + " has " + lastDay + " days)");
		}
		return new DateValidationResponse(true, "");
	}

	/**
	 * @param monthOfYear 1 to 12
	 * @return the number of days of the month
	 */
	public static int getLastDayOfMonth(int year, int monthOfYear) {
		switch (monthOfYear) {
			case 2:
				// isLeapYear uses the Julian rule before the calendar's Gregorian cutover, so 1500
				// counts as a leap year. 2000 and 2024 are leap years, 1900 is not.
				return new GregorianCalendar().isLeapYear(year) ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				return 31;
		}
	}

	public static int getYear(@NotNull Date date) {
		return field(date, Calendar.YEAR);
	}

	/**
	 * @return 1 to 12
	 */
	public static int getMonthOfYear(@NotNull Date date) {
		// Calendar months run from 0 to 11.
		return field(date, Calendar.MONTH) + 1;
	}

	public static int getDayOfMonth(@NotNull Date date) {
		return field(date, Calendar.DAY_OF_MONTH);
	}

	public static int getHours(@NotNull Date date) {
		return field(date, Calendar.HOUR_OF_DAY);
	}

	public static int getMinutes(@NotNull Date date) {
		return field(date, Calendar.MINUTE);
	}

	public static int getSeconds(@NotNull Date date) {
		return field(date, Calendar.SECOND);
	}

	private static int field(@NotNull Date date, int field) {
		// A new calendar is made per call, in the default time zone and locale, so no state is
		// shared between threads.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}
}
