/*
 * Holds an immutable date and time of day as six plain ints, which the constructor takes without
 * range checks. Equality, hashing and ordering all use the six fields. toDate and toTime split the
 * value into this package's date and time types. The empty value is a shared constant, and isEmpty
 * recognises it by field equality rather than by identity.
 */
package ln.source.api;

import java.util.Objects;

/**
 * A date with a time of day, of the script API. {@link #NULL} is the empty value.
 */
public final class DateTime implements Comparable<DateTime> {
	/**
	 * The date fields are zero and the time fields are -1; any instance built from these same six
	 * numbers also counts as empty.
	 */
	public static final DateTime NULL = new DateTime(0, 0, 0, -1, -1, -1);

	private final int year;
	private final int month;
	private final int day;
	private final int hour;
	private final int minute;
	private final int second;

	public DateTime(int year, int month, int day, int hour, int minute, int second) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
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

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	public Date toDate() {
		return new Date(year, month, day);
	}

	public Time toTime() {
		return new Time(hour, minute, second);
	}

	/**
	 * @return whether this is the empty value {@link #NULL}.
	 */
	public boolean isEmpty() {
		return equals(NULL);
	}

	/**
	 * Earlier comes first; the empty value comes before all others.
	 */
	@Override
	public int compareTo(DateTime other) {
		// Fields are compared from year down to second and the first difference decides. For
		// example, 2024-03-07 08:05 comes before 2024-03-07 09:00 because the hours 8 and 9
		// differ.
		int c = Integer.compare(year, other.year);
		if (c == 0) {
			c = Integer.compare(month, other.month);
		}
		if (c == 0) {
			c = Integer.compare(day, other.day);
		}
		if (c == 0) {
			c = Integer.compare(hour, other.hour);
		}
		if (c == 0) {
			c = Integer.compare(minute, other.minute);
		}
		if (c == 0) {
			c = Integer.compare(second, other.second);
		}
		return c;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DateTime)) {
			return false;
		}
		DateTime d = (DateTime) o;
		return d.year == year && d.month == month && d.day == day && d.hour == hour && d.minute == minute && d.second == second;
	}

	@Override
	public int hashCode() {
		return Objects.hash(year, month, day, hour, minute, second);
	}

	/**
	 * @return e.g. "2024-03-07 08:05:30".
	 */
	@Override
	public String toString() {
		// Negative fields are not padded to a digit count, so NULL prints as "0000-00-00
		// -1:-1:-1".
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}
}
