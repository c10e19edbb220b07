/*
 * Instant data type at millisecond precision: the constructor hands ChronoUnit.MILLIS to
 * AbstractUTC, and the binary form is the epoch millisecond. Type.ofBinary turns that long back
 * into an Instant, and Type.create builds values for the shared AbstractUTC.Type logic under type
 * ID 504.
 */
package ln.base_data.time.point;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * An instant, to the millisecond, independent of time zones; the string form is ISO 8601 in UTC, e.g. 2024-01-31T12:00:00.125Z.
 */
public final class UTC_MS extends AbstractUTC<UTC_MS> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be assigned before TYPE, because the Type constructor passes NIL to its super.
     */
    public static final UTC_MS NIL = new UTC_MS();
    public static final Type TYPE = new Type();

    private UTC_MS() {
        super(NIL_INSTANCE);
    }

    private UTC_MS(@NotNull Instant value) {
        super(value, ChronoUnit.MILLIS);
    }

    /**
     * The instant of the given milliseconds since 1970-01-01T00:00:00Z.
     */
    @NotNull
    public static UTC_MS valueOf(long epochMillis) {
        // E.g. 1500 gives 1970-01-01T00:00:01.500Z.
        return new UTC_MS(Instant.ofEpochMilli(epochMillis));
    }

    @NotNull
    public static UTC_MS now() {
        return new UTC_MS(Instant.now());
    }

    @Override
    @NotNull
    public DataType<UTC_MS> getDataType() {
        return TYPE;
    }

    @Override
    protected long toBinary(@NotNull Instant value) {
        // toEpochMilli drops any microseconds and nanoseconds. It throws ArithmeticException for
        // instants too far out to fit a long of milliseconds. Type.ofBinary reverses this value.
        return value.toEpochMilli();
    }

    public static final class Type extends AbstractUTC.Type<UTC_MS> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(504, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Zeitpunkt (UTC, ms)");
        }

        @Override
        @NotNull
        protected UTC_MS create(@NotNull Instant instant) {
            return new UTC_MS(instant);
        }

        @Override
        @NotNull
        protected Instant ofBinary(long binary) {
            return Instant.ofEpochMilli(binary);
        }
    }
}
