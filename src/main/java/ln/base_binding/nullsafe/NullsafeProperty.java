package ln.base_binding.nullsafe;

import ln.base_binding.Property;

/**
 * A property whose readers need not check for null.
 */
public interface NullsafeProperty<T> extends ObservableNullsafe<T>, Property<T> {
}
