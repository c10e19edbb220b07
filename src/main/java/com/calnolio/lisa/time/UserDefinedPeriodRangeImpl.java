/*
 * A contiguous run of UserDefinedPeriods from first to last that share one periodicity, checked in
 * the constructor; members are generated from first by offset.
 */
package com.calnolio.lisa.time;

/**
 * Base implementation of {@link UserDefinedPeriodRange}.
 */
public class UserDefinedPeriodRangeImpl extends AbstractPeriodRange  implements UserDefinedPeriodRange {
	private UserDefinedPeriod first;
	private UserDefinedPeriod last;
	private transient int cachedPeriodCount;

	public UserDefinedPeriodRangeImpl(UserDefinedPeriod first, UserDefinedPeriod last) {
		super(first.firstDayToInteger());
        Periodicity.check(first, last);
		this.first = first;
		this.last = last;
	}

	@Override
	public SinglePeriod getFirstPeriod() {
		return first;
	}

	@Override
	public SinglePeriod getLastPeriod() {
		return last;
	}

	@Override
	public SinglePeriod getPeriodAt(int index) throws IndexOutOfBoundsException {
		if (index < 0 || index > getPeriodCount()-1)
			throw new IndexOutOfBoundsException("" + index);
		
		return (SinglePeriod) first.createPeriod(index);
	}

	@Override
	public int getPeriodCount() {
		// Count is last minus first in periods plus one, computed on first use; as a transient
		// field it is zero after deserialization and is recomputed.
		if (cachedPeriodCount == 0)
			cachedPeriodCount = getLastPeriod().subtract(getFirstPeriod()) + 1;
		return cachedPeriodCount;
	}

	@Override
	public Periodicity getPeriodicity() {
		return first.getPeriodicity();
	}

}
