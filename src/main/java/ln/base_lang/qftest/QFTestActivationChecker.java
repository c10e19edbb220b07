package ln.base_lang.qftest;

/**
 * Tells whether the program runs under the GUI test tool, which is switched on with the system property
 * "qftest.activated=true"; then components get names the tool can find.
 */
public final class QFTestActivationChecker {

	/**
	 * Read once when the class loads; setting the property later changes nothing, and only "true",
	 * in any case, switches it on.
	 */
	private static final boolean ACTIVATED = Boolean.getBoolean("qftest.activated");

	private QFTestActivationChecker() {
	}

	public static boolean isQFTestActivated() {
		return ACTIVATED;
	}
}
