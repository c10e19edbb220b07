/*
 * Decides whether two possibly null values are equal, comparing arrays by their contents and
 * anything else by its own equals.
 */
package ln.base_util;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/**
 * Null-safe equality that also compares arrays by their elements.
 */
public final class EqualsAndHashCodeUtil {

	private EqualsAndHashCodeUtil() {
	}

	public static boolean equals(@Nullable Object o1, @Nullable Object o2) {
		if (o1 == o2) {
			return true;
		}
		if (o1 == null || o2 == null) {
			return false;
		}
		// Nested arrays compare deeply; primitive arrays other than byte[] reach o1.equals, which
		// compares identity.
		if (o1 instanceof Object[] && o2 instanceof Object[]) {
			return Arrays.deepEquals((Object[]) o1, (Object[]) o2);
		}
		if (o1 instanceof byte[] && o2 instanceof byte[]) {
			return Arrays.equals((byte[]) o1, (byte[]) o2);
		}
		return o1.equals(o2);
	}
}
