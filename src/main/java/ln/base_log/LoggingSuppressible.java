package ln.base_log;

/**
 * An exception that may ask not to be logged when it is handled.
 */
public interface LoggingSuppressible {

	/**
	 * By default an exception that is LoggingSuppressible is not logged.
	 */
	default boolean isLoggingSuppressed() {
		// Implementations that still want to be logged override this to return false.
		return true;
	}
}
