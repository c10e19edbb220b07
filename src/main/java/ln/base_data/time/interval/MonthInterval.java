/*
 * An interval of Month values, with both ends included. valueOf rejects NIL months and reversed
 * ends. The nested Type ties the interval to Month.TYPE, which encodes each end. PointInterval's
 * decoding and intersect call create only after checking order.
 */
package ln.base_data.time.interval;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.time.point.Month;

import org.jetbrains.annotations.NotNull;

/**
 * The months from a first to a last month, both included.
 */
public final class MonthInterval extends PointInterval<MonthInterval, Month> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be set before TYPE, whose constructor passes it to the supertype.
     */
    public static final MonthInterval NIL = new MonthInterval();
    public static final Type TYPE = new Type();

    private MonthInterval() {
        super(NIL_INSTANCE, Month.NIL);
    }

    private MonthInterval(@NotNull Month start, @NotNull Month end) {
        super(start, end);
    }

    /**
     * @throws IllegalArgumentException if a month is NIL or the start lies after the end
     */
    @NotNull
    public static MonthInterval valueOf(@NotNull Month start, @NotNull Month end) {
        // Ordered by compareTo, so equal start and end are allowed and give a one-month interval.
        if (start.isNIL() || end.isNIL() || start.compareTo(end) > 0) {
            throw new IllegalArgumentException("no interval from " + start + " to " + end);
        }
        return new MonthInterval(start, end);
    }

    @Override
    @NotNull
    public DataType<MonthInterval> getDataType() {
        return TYPE;
    }

    public static final class Type extends PointInterval.Type<MonthInterval, Month> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(506, NIL, Month.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Monatsbereich");
        }

        @Override
        @NotNull
        protected MonthInterval create(@NotNull Month start, @NotNull Month end) {
            // Builds without checks; callers in PointInterval have already ensured non-NIL,
            // ordered months.
            return new MonthInterval(start, end);
        }
    }
}
