package ln.source.api;

import java.util.Objects;

/**
 * A time of day of the script API: hour (0-23), minute and second. {@link #NULL} is the empty time.
 */
public final class Time implements Comparable<Time> {
	/**
	 * Fields of -1 make NULL sort before 00:00:00 and print as -1:-1:-1.
	 */
	public static final Time NULL = new Time(-1, -1, -1);

	private final int hour;
	private final int minute;
	private final int second;

	/**
	 * There are no range checks: an hour of 25 is kept as given.
	 */
	public Time(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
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

	/**
	 * @return whether this is the empty value {@link #NULL}.
	 */
	public boolean isEmpty() {
		// Any Time(-1, -1, -1) counts as empty, not only the NULL instance.
		return equals(NULL);
	}

	/**
	 * Earlier comes first; the empty value comes before all others.
	 */
	@Override
	public int compareTo(Time other) {
		// Hour, minute and second are compared in turn, so compareTo is 0 exactly when equals
		// holds.
		int c = Integer.compare(hour, other.hour);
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
		return o instanceof Time && ((Time) o).hour == hour && ((Time) o).minute == minute && ((Time) o).second == second;
	}

	@Override
	public int hashCode() {
		return Objects.hash(hour, minute, second);
	}

	/**
	 * @return e.g. "08:05:30".
	 */
	@Override
	public String toString() {
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
}
