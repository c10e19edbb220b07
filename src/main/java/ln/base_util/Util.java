package ln.base_util;

import org.jetbrains.annotations.Nullable;

/**
 * Null-safe comparisons.
 */
public final class Util {

	private Util() {
	}

	/**
	 * @return whether both are null or equal
	 */
	public static boolean equals(@Nullable Object o1, @Nullable Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * Compares with null before any value.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static int compare(@Nullable Comparable c1, @Nullable Comparable c2) {
		if (c1 == null) {
			// Null sorts before every value.
			return c2 == null ? 0 : -1;
		}
		if (c2 == null) {
			return 1;
		}
		// Raw call: values of types that can't be compared throw ClassCastException.
		return c1.compareTo(c2);
	}
}
