/*
 * A range of consecutive months from firstMonth through lastMonth, both inclusive. Instances come
 * only through createCached, because the constructor is private, and are shared through a static
 * concurrent map keyed by the first-day integers of both months. Indexed access, the array form
 * and iteration all count forward from firstMonth. The month count is computed lazily. Join and
 * intersection are left to the superclass, and their results are cast back to MonthRange.
 */
package com.calnolio.lisa.time;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class MonthRangeImpl extends AbstractPeriodRange implements MonthRange {

    /**
     * The shown code never removes entries, so every distinct range built stays reachable through
     * this map.
     */
    private static final ConcurrentHashMap<MonthRangeKey, MonthRangeImpl> CACHE = new ConcurrentHashMap<>();

    @Deprecated
    @NotNull
    static MonthRangeImpl createCached(@NotNull Month firstMonth, @NotNull Month lastMonth) {
        MonthRangeKey key = new MonthRangeKey(firstMonth.firstDayToInteger(), lastMonth.firstDayToInteger());
        // Two threads missing at the same time can each build an instance. putIfAbsent keeps the
        // first one stored, but each thread returns its own instance, so equal ranges need not be
        // the same object.
        MonthRangeImpl retVal = CACHE.get(key);
        if (retVal == null) {
            retVal = new MonthRangeImpl(firstMonth, lastMonth);
            CACHE.putIfAbsent(key, retVal);
        }
        return retVal;
    }

    @Deprecated
    private MonthRangeImpl(Month firstMonth,  Month lastMonth) {
        super(firstMonth.firstDayToInteger());
        this.firstMonth = firstMonth;
        this.lastMonth = lastMonth;
        // Equal months pass this check; only a last month before the first throws.
        // PeriodFactory.createMonthRange never sends equal months here.
        if (lastMonth.before(firstMonth)) {
            throw new IllegalStateException("Illegal Range: " + toString());
        }
    }

    @Override
    @Deprecated
    public Iterator<Month> iterator() {
        return new Iterator<Month>() {
            // Starts one month before firstMonth so the first next() lands on firstMonth. For a
            // January to March range, next() returns January, February and March, then hasNext()
            // turns false once current equals lastMonth.
            private Month current = firstMonth.createMonth(-1);

            @Override
            public boolean hasNext() {
                if (current.equals(lastMonth)) {
                    return false;
                }
                else {
                    return !current.after(lastMonth);
                }
            }

            @Override
            public Month next() {
                if (hasNext()) {
                    current = current.createMonth(1);
                    return current;
                }
                else {
                    // Calling next() past the end throws UnsupportedOperationException, not
                    // NoSuchElementException.
                    throw new UnsupportedOperationException();
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public Periodicity getPeriodicity() {
        return Month.periodicity;
    }

    @Deprecated
    public Period createPeriod(Period firstChild, Period lastChild) {
        // Takes the outer months of both children. Equal months collapse to a single Month, bounds
        // matching this range return this, and anything else gets a new range from the factory
        // cache.
        Month firstMonth = firstChild.getFirstMonth();
        Month lastMonth = lastChild.getLastMonth();
        if (firstMonth.equals(lastMonth)) {
            return firstMonth;
        }
        if (firstMonth.equals(getFirstMonth()) && lastMonth.equals(getLastMonth())) {
            return this;
        }
        return PeriodFactory.createMonthRange(firstMonth, lastMonth);
    }

	@Override
	@Deprecated
	public MonthRange join(MonthRange other) {
		// The cast throws ClassCastException if the superclass join returns something other than a
		// MonthRange.
		return (MonthRange) super.getJoin(other);

	}

	@Override @Deprecated
	public SinglePeriod getFirstPeriod() {
		return getFirstMonth();
	}

	@Override @Deprecated
	public SinglePeriod getLastPeriod() {
		return getLastMonth();
	}

	@Override @Deprecated
	public SinglePeriod getPeriodAt(int index) {
		return getMonthAt(index);
	}

	@Override @Deprecated
	public int getPeriodCount() {
		return getMonthCount();
	}

    @Override
    @Deprecated
    public Month[] toArray() {
        Month[] retVal = new Month[getMonthCount()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = getMonthAt(i);
        }
        return retVal;
    }

    @Override
    @Deprecated
    public MonthRange getInterSection(MonthRange otherRange) {
        return (MonthRange) super.getInterSection(otherRange);
	}

	private final Month firstMonth;
	private final Month lastMonth;

	@Override
    @Deprecated
	public Month getFirstMonth() {
		return firstMonth;
	}

	@Override
    @Deprecated
	public Month getLastMonth() {
		return lastMonth;
	}

	@Override
	@Deprecated
	public Month getMonthAt(int index) {
		// Valid indices run from 0 to count - 1; in a 12-month range, index 12 throws.
		if (index < 0 || index > getMonthCount() - 1) {
			throw new IndexOutOfBoundsException("" + index);
		}
		return firstMonth.createPeriod(index);
	}

	/**
	 * Transient, so it reads 0 after deserialization and is computed again. 0 means not yet
	 * computed, since a valid range holds at least one month.
	 */
	private transient int monthCount;

	@Override
    @Deprecated
	public int getMonthCount() {
		if (monthCount == 0) {
			// January to March gives a difference of 2, plus 1, for a count of 3.
			this.monthCount = getLastMonth().subtract(getFirstMonth()) + 1;
		}
		return monthCount;
	}

	@Override
    @Deprecated
	public MonthRange toMonthRange() {
		return this;
	}

	/**
	 * Cache key comparing both first-day integers. The hash is cached lazily with 0 meaning unset,
	 * so a hash that works out to 0 is recomputed on each call.
	 */
	private static class MonthRangeKey {
        private final int firstDay;
        private final int lastDay;
        private int hashCache;

        private MonthRangeKey(int firstDay, int lastDay) {
            this.firstDay = firstDay;
            this.lastDay = lastDay;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MonthRangeKey that = (MonthRangeKey) o;

            return firstDay == that.firstDay
                && lastDay == that.lastDay;
        }

        @Override
        public int hashCode() {
            if (hashCache == 0) {
                hashCache = firstDay;
                hashCache = 31 * hashCache + lastDay;
            }
            return hashCache;
        }
    }
}
