package ln.source.api;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Objects;

/**
 * A calendar date of the script API: year, month (1-12) and day of month. {@link #NULL} is the
 * empty date, 0-0-0.
 */
public final class Date implements Comparable<Date> {
	/**
	 * All fields are 0, so NULL sorts before every date with a positive year and prints as
	 * 0000-00-00.
	 */
	public static final Date NULL = new Date(0, 0, 0);

	private final int year;
	private final int month;
	private final int day;

	/**
	 * Fields are not checked: a month of 13 is kept as given.
	 */
	public Date(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * @return whether this is the empty value {@link #NULL}.
	 */
	public boolean isEmpty() {
		// Equality is by fields, so any Date(0, 0, 0) counts as empty, not only the NULL instance.
		return equals(NULL);
	}

	/**
	 * Earlier comes first; the empty value comes before all others.
	 */
	@Override
	public int compareTo(Date other) {
		int c = Integer.compare(year, other.year);
		if (c == 0) {
			c = Integer.compare(month, other.month);
		}
		if (c == 0) {
			c = Integer.compare(day, other.day);
		}
		return c;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Date && ((Date) o).year == year && ((Date) o).month == month && ((Date) o).day == day;
	}

	@Override
	public int hashCode() {
		return Objects.hash(year, month, day);
	}

	/**
	 * @return e.g. "2024-03-07".
	 */
	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	/**
	 * A pattern that reads dates from strings, e.g. "dd.MM.yyyy".
	 */
	public static final class Format {
		private final DateTimeFormatter formatter;

		public Format(String pattern) {
			// A malformed pattern fails here with IllegalArgumentException, not later at parsing.
			this.formatter = DateTimeFormatter.ofPattern(pattern);
		}

		/**
		 * @return the date the string gives; an empty string gives {@link #NULL}.
		 * @throws ScriptExecutionException if the string does not fit the pattern.
		 */
		public Date parseString(String date) throws ScriptExecutionException {
			// null is treated like the empty string.
			if (date == null || date.isEmpty()) {
				return NULL;
			}
			try {
				// A pattern lacking year, month or day also fails here, with a
				// DateTimeParseException.
				LocalDate d = LocalDate.parse(date, formatter);
				return new Date(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
			} catch (DateTimeParseException e) {
				throw new ScriptExecutionException(e);
			}
		}
	}
}
