package ln.base_binding.object;

import ln.base_binding.ObservableValue;

/**
 * An observable object, possibly null.
 */
public interface ObservableObject<T> extends ObservableValue<T> {

	/**
	 * May return null, unlike ObservableNotNull.get(), so callers must check.
	 */
	default T get() {
		return getValueAsObject();
	}
}
