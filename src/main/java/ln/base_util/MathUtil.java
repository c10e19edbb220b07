package ln.base_util;

/**
 * Rounding and fixed-point helpers.
 */
public final class MathUtil {

	private MathUtil() {
	}

	/**
	 * @return the value rounded half up (towards positive infinity: -2.5 gives -2)
	 */
	public static long round(double value) {
		// Math.round: 2.5 gives 3, -2.5 gives -2.
		return Math.round(value);
	}

	/**
	 * @return a fixed-point value with the given decimals rescaled to the other decimals, rounded half up
	 */
	public static long convert(long value, int fromDecimals, int toDecimals) {
		// Scaling up multiplies exactly: convert(12, 1, 3) gives 1200.
		if (toDecimals >= fromDecimals) {
			long result = value;
			for (int i = fromDecimals; i < toDecimals; i++) {
				result *= 10;
			}
			return result;
		}
		// Scaling down goes through double: convert(12345, 3, 1) rounds 123.45 to 123.
		return round(value / Math.pow(10, fromDecimals - toDecimals));
	}

	public static int max(int a, int b) {
		return Math.max(a, b);
	}

	public static int atLeastZero(int value) {
		return Math.max(0, value);
	}
}
