package ln.base_binding.notnull;

import java.util.function.Function;

import ln.base_binding.nullsafe.ObservableNullsafe;
import ln.base_binding.object.ObservableObject;
import ln.base_binding.object.SimpleObject;

import org.jetbrains.annotations.NotNull;

/**
 * An observable value that is never null.
 */
public interface ObservableNotNull<T> extends ObservableNullsafe<T> {

	@NotNull
	default T get() {
		return getValueAsObject();
	}

	/**
	 * @return an observable of the mapping's result for this value, which follows this value's changes
	 */
	@NotNull
	default <R> ObservableObject<R> boxedObject(@NotNull Function<? super T, ? extends R> mapping) {
		// The mapping runs once now and again on every change, each time in the changing thread.
		SimpleObject<R> result = new SimpleObject<>(mapping.apply(get()));
		// No handle to this listener is kept, so the result follows this value for as long as both
		// live.
		addChangeListener((observable, oldValue, newValue) -> result.set(mapping.apply(newValue)));
		return result;
	}
}
