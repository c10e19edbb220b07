/*
 * A period that is exactly one unit of its periodicity: first, last and the only valid index all
 * return itself, the count is 1, and names come from the periodicity's package formatters.
 */
package com.calnolio.lisa.time;

import ln.base_data.locale.DataFormatContext;

/**
 * A {@link SinglePeriod} is a {@link Period} without skips of any periods.
 * 
 */
public abstract class SinglePeriod extends AbstractPeriod {
	
	SinglePeriod(int dayAsInteger) {
		super(dayAsInteger);
	}

	@Override
	public final SinglePeriod getFirstPeriod() {
		return this;
	}

	@Override
	public final SinglePeriod getLastPeriod() {
		return this;
	}

	@Override
	public final SinglePeriod getPeriodAt(int index) throws IndexOutOfBoundsException {
		if (index != 0)
			throw new IndexOutOfBoundsException("" + index);
		return this;
	}

	@Override
	public final int getPeriodCount() {
		return 1;
	}

	public final String getName(DataFormatContext dataFormatContext) {
	    return getPeriodicity().formatLongName(this, dataFormatContext);
	}

	public final String getShortName(DataFormatContext dataFormatContext) {
        return getPeriodicity().formatShortName(this, dataFormatContext);
    }
	
	/**
	 * Only another SinglePeriod can be equal; the rest of the comparison is left to the
	 * superclass.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (!(obj instanceof SinglePeriod))
			return false;
		
		return super.equals(obj);
	}
}
