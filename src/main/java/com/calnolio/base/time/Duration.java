package com.calnolio.base.time;

import org.jetbrains.annotations.NotNull;

/**
 * A length of time, in whole seconds.
 */
public final class Duration {

	private final long seconds;

	private Duration(long seconds) {
		this.seconds = seconds;
	}

	/**
	 * @param seconds not negative
	 */
	@NotNull
	public static Duration of(long seconds) {
		if (seconds < 0) {
			throw new IllegalArgumentException("negative duration: " + seconds);
		}
		return new Duration(seconds);
	}

	public long toSeconds() {
		return seconds;
	}

	public long toMillis() {
		return seconds * 1000;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Duration && ((Duration) obj).seconds == seconds;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(seconds);
	}

	@Override
	public String toString() {
		return seconds + "s";
	}
}
