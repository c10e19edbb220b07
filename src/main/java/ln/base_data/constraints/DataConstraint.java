package ln.base_data.constraints;

import java.io.Serializable;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A rule that the values of a user defined data type must meet, beyond those of its base type.
 *
 * @param <T> the class of the values
 */
public interface DataConstraint<T extends Data> extends Serializable {

    /**
     * Whether the value meets this rule; NIL always does.
     */
    boolean accepts(@NotNull T data);

    /**
     * The constraint that every value meets.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    static <T extends Data> DataConstraint<T> unrestricted() {
        // The cast holds for any T, since Unrestricted accepts every Data and keeps no value.
        return (DataConstraint<T>) Unrestricted.INSTANCE;
    }

    /**
     * The constraint that every value meets.
     */
    final class Unrestricted implements DataConstraint<Data> {
        private static final long serialVersionUID = 1L;
        static final Unrestricted INSTANCE = new Unrestricted();

        private Unrestricted() {
        }

        @Override
        public boolean accepts(@NotNull Data data) {
            return true;
        }

        /**
         * Returns the shared instance after deserialization, so INSTANCE stays the only
         * Unrestricted.
         */
        private Object readResolve() {
            return INSTANCE;
        }
    }
}
