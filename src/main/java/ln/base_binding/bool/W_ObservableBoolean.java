/*
 * Holds a settable truth value; instances come only from of, since the constructor is private.
 * Both setters end in the checked Bool override, which rejects NIL and null before ValueHolder
 * stores the value and tells listeners.
 */
package ln.base_binding.bool;

import ln.base_binding.ValueHolder;
import ln.base_binding.nullsafe.NullsafeProperty;
import ln.base_data.other.Bool;

import org.jetbrains.annotations.NotNull;

/**
 * An observable truth value that can be set.
 */
public final class W_ObservableBoolean extends ValueHolder<Bool> implements R_ObservableBoolean, NullsafeProperty<Bool> {

	private W_ObservableBoolean(boolean initialValue) {
		super(Bool.valueOf(initialValue));
	}

	@NotNull
	public static W_ObservableBoolean of(boolean initialValue) {
		return new W_ObservableBoolean(initialValue);
	}

	/**
	 * Goes through the Bool override, so the NIL and null check applies here too.
	 */
	public void set(boolean value) {
		set(Bool.valueOf(value));
	}

	/**
	 * @throws IllegalArgumentException for NIL or null
	 */
	@Override
	public void set(Bool value) {
		if (value == null || value.isNIL()) {
			throw new IllegalArgumentException("A truth value is TRUE or FALSE");
		}
		super.set(value);
	}
}
