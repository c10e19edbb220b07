/*
 * A CountPeriod counted in whole seconds, since PER_SECOND is 1. valueOf folds hours, minutes and
 * seconds into one count. The getters split the count again for display. The nested Type can also
 * convert a time of day into the seconds since midnight.
 */
package ln.base_data.time.period;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.time.point.TimeOfDay;

import org.jetbrains.annotations.NotNull;

/**
 * A duration in seconds, split into hours, minutes and seconds for display; it may be negative.
 */
public final class Time extends CountPeriod<Time> {
    private static final long serialVersionUID = 1L;

    /**
     * The scaling factor between the stored count and a second. The getters divide by it before
     * splitting.
     */
    private static final long PER_SECOND = 1;

    public static final Time NIL = new Time();
    public static final Type TYPE = new Type();

    private Time() {
        super(NIL_INSTANCE);
    }

    private Time(long length) {
        super(length);
    }

    @NotNull
    public static Time valueOf(int hours, int minutes, int seconds) {
        // Uses long arithmetic, so large hour counts do not overflow int. For example, (1, 30, 15)
        // gives (60+30)*60+15 = 5415 seconds.
        return new Time(((hours * 60L + minutes) * 60L + seconds) * PER_SECOND);
    }

    public int getHours() {
        // Hours are not wrapped at 24, so 90000 seconds give 25. Division truncates toward zero,
        // so -5415 seconds give hours -1, minutes -30 and seconds -15, with every part carrying
        // the sign.
        return (int) (getLength() / PER_SECOND / 3600);
    }

    public int getMinutes() {
        return (int) (getLength() / PER_SECOND / 60 % 60);
    }

    public int getSeconds() {
        return (int) (getLength() / PER_SECOND % 60);
    }

    @Override
    @NotNull
    public DataType<Time> getDataType() {
        return TYPE;
    }

    public static final class Type extends CountPeriod.Type<Time> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(512, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dauer");
        }

        /**
         * A time of day gives the time since midnight.
         */
        @Override
        @NotNull
        protected Time convertNotNIL(@NotNull Data data) {
            if (data instanceof TimeOfDay) {
                final TimeOfDay time = (TimeOfDay) data;
                // 08:00:30 becomes 8*3600+30 = 28830 seconds. Other data falls through to the
                // supertype's conversion.
                return valueOf(time.getHours(), time.getMinutes(), time.getSeconds());
            }
            return super.convertNotNIL(data);
        }

        @Override
        @NotNull
        protected Time create(long length) {
            return new Time(length);
        }
    }
}
