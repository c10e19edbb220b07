/*
 * A count of calendar days built on CountPeriod. valueOf accepts any int, and the nested Type
 * creates values from decoded counts.
 */
package ln.base_data.time.period;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A number of calendar days.
 */
public final class Days extends CountPeriod<Days> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL before TYPE, since Type's constructor passes NIL to its supertype.
     */
    public static final Days NIL = new Days();
    public static final Type TYPE = new Type();

    private Days() {
        super(NIL_INSTANCE);
    }

    private Days(long length) {
        super(length);
    }

    @NotNull
    public static Days valueOf(int length) {
        // The int widens to long. Zero and negative counts are accepted.
        return new Days(length);
    }

    @Override
    @NotNull
    public DataType<Days> getDataType() {
        return TYPE;
    }

    public static final class Type extends CountPeriod.Type<Days> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(510, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Tage");
        }

        @Override
        @NotNull
        protected Days create(long length) {
            // Any long from decoding is accepted unchecked.
            return new Days(length);
        }
    }
}
