/*
 * A count of calendar months built on CountPeriod. valueOf accepts any int, and the nested Type
 * rebuilds values from decoded counts.
 */
package ln.base_data.time.period;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A number of calendar months.
 */
public final class Months extends CountPeriod<Months> {
    private static final long serialVersionUID = 1L;

    /**
     * Must precede TYPE, whose constructor hands NIL to the supertype.
     */
    public static final Months NIL = new Months();
    public static final Type TYPE = new Type();

    private Months() {
        super(NIL_INSTANCE);
    }

    private Months(long length) {
        super(length);
    }

    @NotNull
    public static Months valueOf(int length) {
        // Widens the int to long. Zero and negative month counts are allowed.
        return new Months(length);
    }

    @Override
    @NotNull
    public DataType<Months> getDataType() {
        return TYPE;
    }

    public static final class Type extends CountPeriod.Type<Months> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(511, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Monate");
        }

        @Override
        @NotNull
        protected Months create(long length) {
            // Decoded counts of any size become months without checks.
            return new Months(length);
        }
    }
}
