/*
 * Instant data type at second precision: the constructor hands ChronoUnit.SECONDS to AbstractUTC,
 * and the binary form is the epoch second. Type.ofBinary turns that long back into an Instant, and
 * Type.create builds values for the shared AbstractUTC.Type logic under type ID 503.
 */
package ln.base_data.time.point;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import ln.base_data.DataType;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * An instant, to the second, independent of time zones; the string form is ISO 8601 in UTC, e.g. 2024-01-31T12:00:00Z.
 */
public final class UTC extends AbstractUTC<UTC> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be assigned before TYPE, because the Type constructor passes NIL to its super.
     */
    public static final UTC NIL = new UTC();
    public static final Type TYPE = new Type();

    private UTC() {
        super(NIL_INSTANCE);
    }

    private UTC(@NotNull Instant value) {
        super(value, ChronoUnit.SECONDS);
    }

    /**
     * The instant of the given milliseconds since 1970-01-01T00:00:00Z; the milliseconds are dropped.
     */
    @NotNull
    public static UTC valueOf(long epochMillis) {
        // Instant.ofEpochMilli keeps the milliseconds, e.g. 1500 gives 00:00:01.5; the unit handed
        // to the super constructor is SECONDS.
        return new UTC(Instant.ofEpochMilli(epochMillis));
    }

    @NotNull
    public static UTC now() {
        return new UTC(Instant.now());
    }

    @Override
    @NotNull
    public DataType<UTC> getDataType() {
        return TYPE;
    }

    @Override
    protected long toBinary(@NotNull Instant value) {
        // getEpochSecond rounds toward the past, so an instant 500 ms before the epoch gives -1.
        // Type.ofBinary reverses this value.
        return value.getEpochSecond();
    }

    public static final class Type extends AbstractUTC.Type<UTC> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(503, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Zeitpunkt (UTC)");
        }

        @Override
        @NotNull
        protected UTC create(@NotNull Instant instant) {
            return new UTC(instant);
        }

        @Override
        @NotNull
        protected Instant ofBinary(long binary) {
            return Instant.ofEpochSecond(binary);
        }
    }
}
