package ln.base_binding;

/**
 * Is told when the value of an {@link ObservableValue} changes.
 */
@FunctionalInterface
public interface ValueChangeListener<T> {

	/**
	 * In ValueHolder the old and new values are never equal by Objects.equals.
	 */
	void changed(ObservableValue<? extends T> observable, T oldValue, T newValue);
}
