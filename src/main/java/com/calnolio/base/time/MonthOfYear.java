package com.calnolio.base.time;

import org.jetbrains.annotations.NotNull;

/**
 * A month of a year, e.g. 2024-05; ordered by time.
 */
public final class MonthOfYear implements Comparable<MonthOfYear> {

	private final int year;
	private final int month;

	private MonthOfYear(int year, int month) {
		this.year = year;
		this.month = month;
	}

	/**
	 * @param month 1 to 12
	 */
	@NotNull
	public static MonthOfYear of(int year, int month) {
		if (month < 1 || month > 12) {
			throw new IllegalArgumentException("month out of range: " + month);
		}
		return new MonthOfYear(year, month);
	}

	public int getYear() {
		return year;
	}

	/**
	 * @return 1 to 12
	 */
	public int getMonth() {
		return month;
	}

	@Override
	public int compareTo(@NotNull MonthOfYear other) {
		return year != other.year ? Integer.compare(year, other.year) : Integer.compare(month, other.month);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MonthOfYear && ((MonthOfYear) obj).year == year && ((MonthOfYear) obj).month == month;
	}

	@Override
	public int hashCode() {
		return year * 12 + month;
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d", year, month);
	}
}
