package ln.base_binding.bool;

import ln.base_binding.nullsafe.ObservableNullsafe;
import ln.base_data.other.Bool;

import org.jetbrains.annotations.NotNull;

/**
 * An observable truth value (TRUE or FALSE, never NIL) that can be read.
 */
public interface R_ObservableBoolean extends ObservableNullsafe<Bool> {

	default boolean isTrue() {
		return getValueAsObject().isTrue();
	}

	default boolean get() {
		return isTrue();
	}

	/**
	 * @return a value that is true while this and the other are
	 */
	@NotNull
	default BooleanBinding and(@NotNull R_ObservableBoolean other) {
		return new BooleanBinding(() -> isTrue() && other.isTrue(), this, other);
	}

	/**
	 * @return a value that is true while this is false
	 */
	@NotNull
	default BooleanBinding not() {
		return new BooleanBinding(() -> !isTrue(), this);
	}
}
