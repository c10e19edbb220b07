package ln.base_binding.notnull;

import java.util.Objects;

import ln.base_binding.ValueHolder;

import org.jetbrains.annotations.NotNull;

/**
 * A property that is never null, holding its value itself.
 */
public class SimpleNotNullProperty<T> extends ValueHolder<T> implements NotNullProperty<T> {

	public SimpleNotNullProperty(@NotNull T initialValue) {
		// Null fails before the holder stores anything, so the value is never null, not even at
		// first.
		super(Objects.requireNonNull(initialValue));
	}

	/**
	 * @throws NullPointerException for null
	 */
	@Override
	public void set(@NotNull T value) {
		super.set(Objects.requireNonNull(value));
	}
}
