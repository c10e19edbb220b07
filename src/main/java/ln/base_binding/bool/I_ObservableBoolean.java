/*
 * Offers the two constant truth values as shared instances, so of(boolean) only picks one and
 * never allocates. Since the value can't change, the listener methods keep nothing: adding a
 * listener holds no reference to it, and removing one has nothing to undo.
 */
package ln.base_binding.bool;

import ln.base_binding.InvalidationListener;
import ln.base_binding.ValueChangeListener;
import ln.base_data.other.Bool;

import org.jetbrains.annotations.NotNull;

/**
 * A truth value that never changes; listeners are never told anything.
 */
public final class I_ObservableBoolean implements R_ObservableBoolean {

	public static final I_ObservableBoolean TRUE = new I_ObservableBoolean(Bool.TRUE);
	public static final I_ObservableBoolean FALSE = new I_ObservableBoolean(Bool.FALSE);

	@NotNull
	private final Bool value;

	private I_ObservableBoolean(@NotNull Bool value) {
		this.value = value;
	}

	@NotNull
	public static I_ObservableBoolean of(boolean value) {
		// Returns one of the two shared constants, so of(true) == TRUE holds.
		return value ? TRUE : FALSE;
	}

	@Override
	public Bool getValueAsObject() {
		return value;
	}

	@Override
	public void addChangeListener(ValueChangeListener<? super Bool> listener) {
	}

	@Override
	public void removeChangeListener(ValueChangeListener<? super Bool> listener) {
	}

	@Override
	public void addInvalidationListener(InvalidationListener listener) {
	}

	@Override
	public void removeInvalidationListener(InvalidationListener listener) {
	}
}
