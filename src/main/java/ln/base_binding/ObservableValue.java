package ln.base_binding;

/**
 * A value whose changes can be listened to. Listeners are told after the value changed, in the order they were
 * added; setting an equal value tells nobody.
 */
public interface ObservableValue<T> {

	/**
	 * May be null, since ValueHolder accepts a null value.
	 */
	T getValueAsObject();

	void addChangeListener(ValueChangeListener<? super T> listener);

	void removeChangeListener(ValueChangeListener<? super T> listener);

	void addInvalidationListener(InvalidationListener listener);

	void removeInvalidationListener(InvalidationListener listener);
}
