package ln.base_binding.bool;

import java.util.function.BooleanSupplier;

import ln.base_binding.ObservableValue;
import ln.base_binding.ValueHolder;
import ln.base_data.other.Bool;

import org.jetbrains.annotations.NotNull;

/**
 * A truth value computed from others, computed anew whenever one of them changes.
 */
public final class BooleanBinding extends ValueHolder<Bool> implements R_ObservableBoolean {

	/**
	 * Package-private, so only and and not create bindings.
	 */
	BooleanBinding(@NotNull BooleanSupplier computation, @NotNull ObservableValue<?>... sources) {
		super(Bool.valueOf(computation.getAsBoolean()));
		for (ObservableValue<?> source : sources) {
			// super.set avoids the throwing override. The result is computed anew on every
			// invalidation of a source, and an unchanged result tells nobody. The sources keep
			// this listener for as long as they live.
			source.addInvalidationListener(candidate -> super.set(Bool.valueOf(computation.getAsBoolean())));
		}
	}

	/**
	 * @throws UnsupportedOperationException always: the value is computed
	 */
	@Override
	public void set(Bool value) {
		throw new UnsupportedOperationException("A binding is computed, not set");
	}
}
