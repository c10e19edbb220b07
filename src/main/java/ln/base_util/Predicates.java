package ln.base_util;

import java.util.Collection;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Ready-made predicates.
 */
public final class Predicates {

	private Predicates() {
	}

	/**
	 * @return a test whether a value is in the collection
	 */
	@NotNull
	public static <T> Predicate<T> in(@NotNull Collection<? super T> collection) {
		// Bound to the collection itself, so later changes to it show in the test.
		return collection::contains;
	}
}
