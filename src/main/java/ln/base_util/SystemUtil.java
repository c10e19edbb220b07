package ln.base_util;

/**
 * The operating system the program runs on.
 */
public final class SystemUtil {

	/**
	 * Read once at class loading; without the property both checks are false.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	private SystemUtil() {
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}

	public static boolean isMac_OS_X() {
		return OS_NAME.startsWith("mac");
	}
}
