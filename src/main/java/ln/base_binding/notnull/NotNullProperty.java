package ln.base_binding.notnull;

import ln.base_binding.nullsafe.NullsafeProperty;

/**
 * A property that is never null.
 */
public interface NotNullProperty<T> extends ObservableNotNull<T>, NullsafeProperty<T> {
}
