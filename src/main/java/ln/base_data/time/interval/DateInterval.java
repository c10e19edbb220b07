/*
 * An interval of Date values whose first and last day both belong to it. valueOf checks the ends
 * before building. The nested Type ties the interval to Date.TYPE, which encodes each end. Its
 * create is reached only after PointInterval has checked the ends.
 */
package ln.base_data.time.interval;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The days from a first to a last day, both included.
 */
public final class DateInterval extends PointInterval<DateInterval, Date> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL precedes TYPE because Type's constructor hands NIL to its supertype.
     */
    public static final DateInterval NIL = new DateInterval();
    public static final Type TYPE = new Type();

    private DateInterval() {
        super(NIL_INSTANCE, Date.NIL);
    }

    private DateInterval(@NotNull Date start, @NotNull Date end) {
        super(start, end);
    }

    /**
     * @throws IllegalArgumentException if a day is NIL or the start lies after the end
     */
    @NotNull
    public static DateInterval valueOf(@NotNull Date start, @NotNull Date end) {
        // A start equal to the end is allowed and gives a one-day interval. Only a start after the
        // end, or a NIL day, fails.
        if (start.isNIL() || end.isNIL() || start.isAfter(end)) {
            throw new IllegalArgumentException("no interval from " + start + " to " + end);
        }
        return new DateInterval(start, end);
    }

    @Override
    @NotNull
    public DataType<DateInterval> getDataType() {
        return TYPE;
    }

    public static final class Type extends PointInterval.Type<DateInterval, Date> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(505, NIL, Date.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Zeitraum");
        }

        @Override
        @NotNull
        protected DateInterval create(@NotNull Date start, @NotNull Date end) {
            // No checks here: PointInterval.Type's checked method and intersect ensure both days
            // are non-NIL and ordered before calling this.
            return new DateInterval(start, end);
        }
    }
}
