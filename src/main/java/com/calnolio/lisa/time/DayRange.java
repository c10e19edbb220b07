package com.calnolio.lisa.time;

/**
 * An interface for {@link Day}-ranges.
 */
@Deprecated
public interface DayRange extends Period {

	/**
	 * The days of the range, in order.
	 */
	public Day[] toArray();

	/**
	 * The days both ranges share.
	 */
	public DayRange getInterSection(DayRange range);

}
