package ln.base_binding.object;

import ln.base_binding.ValueHolder;

/**
 * An observable object holding its value itself.
 */
public class SimpleObject<T> extends ValueHolder<T> implements ObservableObject<T> {

	/**
	 * Null is accepted as the initial value; nothing here checks it.
	 */
	public SimpleObject(T initialValue) {
		super(initialValue);
	}
}
