package ln.base_binding.nullsafe;

import ln.base_binding.ObservableValue;

/**
 * An observable value whose readers need not check for null: a value of a data type is NIL instead.
 */
public interface ObservableNullsafe<T> extends ObservableValue<T> {
}
