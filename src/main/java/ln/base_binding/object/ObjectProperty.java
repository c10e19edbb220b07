package ln.base_binding.object;

import ln.base_binding.Property;

/**
 * An object property, possibly null.
 */
public interface ObjectProperty<T> extends ObservableObject<T>, Property<T> {
}
