/*
 * A CountPeriod counted in milliseconds, with PER_SECOND at 1000. valueOf folds hours, minutes,
 * seconds and milliseconds into one count, and the getters split it back into hours, minutes and
 * seconds. The nested Type rebuilds values from decoded counts.
 */
package ln.base_data.time.period;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A duration in milliseconds, split into hours, minutes and seconds for display; it may be negative.
 */
public final class TimeMS extends CountPeriod<TimeMS> {
    private static final long serialVersionUID = 1L;

    private static final long PER_SECOND = 1000;

    public static final TimeMS NIL = new TimeMS();
    /**
     * NIL before TYPE, which passes NIL to its supertype while initialising.
     */
    public static final Type TYPE = new Type();

    private TimeMS() {
        super(NIL_INSTANCE);
    }

    private TimeMS(long length) {
        super(length);
    }

    @NotNull
    public static TimeMS valueOf(int hours, int minutes, int seconds, int milliseconds) {
        // For example, (0, 1, 2, 500) gives (1*60+2)*1000+500 = 62500. Milliseconds are not
        // limited to 0 to 999, so 1500 simply adds 1.5 seconds.
        return new TimeMS(((hours * 60L + minutes) * 60L + seconds) * PER_SECOND + milliseconds);
    }

    public int getHours() {
        // Dividing by PER_SECOND first drops the part below a second. 62500 gives hours 0, minutes
        // 1 and seconds 2, and negative counts keep their sign in each part.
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
    public DataType<TimeMS> getDataType() {
        return TYPE;
    }

    public static final class Type extends CountPeriod.Type<TimeMS> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(513, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Dauer (ms)");
        }

        @Override
        @NotNull
        protected TimeMS create(long length) {
            // Any decoded long is accepted as a count of milliseconds.
            return new TimeMS(length);
        }
    }
}
