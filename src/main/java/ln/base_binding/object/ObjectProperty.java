package ln.base_binding.object;

import ln.base_binding.ObservableValue;
import ln.base_binding.Property;

/**
 * An object property, possibly null.
 */
public interface ObjectProperty<T> extends ObservableObject<T>, Property<T> {

	/** Makes this property follow the other's value from now on. */
	void bindTo(ObservableValue<? extends T> source);

	/** @return whether this property follows another one */
	boolean isBound();

	/** Stops following the property of the last {@link #bindTo}. */
	void unbind();
}
