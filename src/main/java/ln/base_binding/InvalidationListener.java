package ln.base_binding;

import org.jetbrains.annotations.NotNull;

/**
 * Is told when the value of an {@link ObservableValue} may have changed.
 */
@FunctionalInterface
public interface InvalidationListener {

	/**
	 * In ValueHolder this is told before any change listener, without the old or new value.
	 */
	void invalidated(@NotNull ObservableValue candidate);
}
