package ln.base_binding;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The value and listeners behind the properties of this package and its sub-packages.
 */
public class ValueHolder<T> implements Property<T> {

	/**
	 * Copy-on-write lists, so a listener may add or remove listeners while being told. The running
	 * loop still sees the list as it was when it began. A listener added twice is told twice.
	 */
	private final List<ValueChangeListener<? super T>> changeListeners = new CopyOnWriteArrayList<>();
	private final List<InvalidationListener> invalidationListeners = new CopyOnWriteArrayList<>();
	private T value;
	private ObservableValue<? extends T> boundSource;
	private ValueChangeListener<T> boundListener;

	public ValueHolder(T initialValue) {
		this.value = initialValue;
	}

	@Override
	public T getValueAsObject() {
		return value;
	}

	@Override
	public void set(T newValue) {
		T oldValue = value;
		// This check ends the echo of synchronizeWith. When the other property sets the value
		// back, it is already equal and nothing further is told.
		if (Objects.equals(oldValue, newValue)) {
			return;
		}
		// Stored before anyone is told, so listeners read the new value.
		value = newValue;
		// Invalidation listeners always run before change listeners.
		for (InvalidationListener listener : invalidationListeners) {
			listener.invalidated(this);
		}
		for (ValueChangeListener<? super T> listener : changeListeners) {
			listener.changed(this, oldValue, newValue);
		}
	}

	@Override
	public void addChangeListener(ValueChangeListener<? super T> listener) {
		changeListeners.add(listener);
	}

	@Override
	public void removeChangeListener(ValueChangeListener<? super T> listener) {
		changeListeners.remove(listener);
	}

	@Override
	public void addInvalidationListener(InvalidationListener listener) {
		invalidationListeners.add(listener);
	}

	@Override
	public void removeInvalidationListener(InvalidationListener listener) {
		invalidationListeners.remove(listener);
	}

	/**
	 * Makes this and the other property hold the same value from now on: this takes the other's value, and a change
	 * of either is set on the other.
	 */
	public void synchronizeWith(Property<T> other) {
		set(other.getValueAsObject());
		// These listeners are never removed; unbind does not affect them. With
		// a.synchronizeWith(b), b.set(1) sets a to 1, a tells b, and b ignores the equal value.
		other.addChangeListener((observable, oldValue, newValue) -> set(newValue));
		addChangeListener((observable, oldValue, newValue) -> other.set(newValue));
	}

	/**
	 * Makes this property follow the other's value from now on.
	 */
	public void bindTo(ObservableValue<? extends T> source) {
		// Leaves any earlier source first, so only one source is followed.
		unbind();
		set(source.getValueAsObject());
		ValueChangeListener<T> listener = (observable, oldValue, newValue) -> set(newValue);
		source.addChangeListener(listener);
		boundSource = source;
		boundListener = listener;
	}

	/**
	 * @return whether this property follows another one since {@link #bindTo}
	 */
	public boolean isBound() {
		return boundSource != null;
	}

	/**
	 * Stops following the property of the last {@link #bindTo}; the value stays as it is.
	 */
	public void unbind() {
		if (boundSource != null) {
			// The old listener stays in boundListener until the next bindTo replaces it.
			boundSource.removeChangeListener(boundListener);
			boundSource = null;
		}
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
