/*
 * Deprecated contract for a period made of consecutive months that can be iterated, listed, joined
 * and intersected.
 */
package com.calnolio.lisa.time;

/**
 * An interface for {@link Month}-ranges.
 */
@Deprecated
public interface MonthRange extends Period, Iterable<Month> {

    public Month[] toArray();

	public MonthRange join(MonthRange other);

    public MonthRange getInterSection(MonthRange range);

}
