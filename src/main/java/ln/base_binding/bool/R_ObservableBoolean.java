package ln.base_binding.bool;

import ln.base_binding.InvalidationListener;
import ln.base_binding.nullsafe.ObservableNullsafe;
import ln.base_binding.object.ObservableObject;
import ln.base_binding.object.SimpleObject;
import ln.base_data.other.Bool;

import org.jetbrains.annotations.NotNull;

/**
 * An observable truth value (TRUE or FALSE, never NIL) that can be read.
 */
public interface R_ObservableBoolean extends ObservableNullsafe<Bool> {

	default boolean isTrue() {
		// Relies on the value never being null; a null value would throw a NullPointerException.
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
		// Both values are followed even though && may skip reading other. A change of other still
		// computes the result anew.
		return new BooleanBinding(() -> isTrue() && other.isTrue(), this, other);
	}

	/**
	 * @return a value that is true while this is false
	 */
	@NotNull
	default BooleanBinding not() {
		return new BooleanBinding(() -> !isTrue(), this);
	}

	/**
	 * @return the value of the first observable while this is true, else that of the second; follows all three
	 */
	@NotNull
	default <T> ObservableObject<T> then(@NotNull ObservableObject<T> ifTrue, @NotNull ObservableObject<T> ifFalse) {
		// The branch is chosen now from this value, and again on every invalidation of any of the
		// three.
		SimpleObject<T> result = new SimpleObject<>((isTrue() ? ifTrue : ifFalse).getValueAsObject());
		// A change of the branch not selected sets the same value again, which tells nobody.
		InvalidationListener update = observable -> result.set((isTrue() ? ifTrue : ifFalse).getValueAsObject());
		addInvalidationListener(update);
		ifTrue.addInvalidationListener(update);
		ifFalse.addInvalidationListener(update);
		return result;
	}
}
