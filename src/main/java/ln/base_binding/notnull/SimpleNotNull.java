package ln.base_binding.notnull;

/**
 * An observable value that is never null, holding its value itself.
 */
public class SimpleNotNull<T> extends SimpleNotNullProperty<T> implements ObservableNotNull<T> {

	/**
	 * Null is rejected by SimpleNotNullProperty before anything is stored.
	 */
	public SimpleNotNull(T initialValue) {
		super(initialValue);
	}
}
