package ln.base_binding;

/**
 * An observable value that can be set.
 */
public interface Property<T> extends ObservableValue<T> {

	/**
	 * In ValueHolder a value equal by Objects.equals is ignored.
	 */
	void set(T value);
}
