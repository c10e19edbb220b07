package ln.base_binding.object;

import ln.base_binding.ValueHolder;

/**
 * An object property holding its value itself.
 */
public class SimpleObjectProperty<T> extends ValueHolder<T> implements ObjectProperty<T> {

	/**
	 * Null is accepted as the initial value; nothing here checks it.
	 */
	public SimpleObjectProperty(T initialValue) {
		super(initialValue);
	}
}
