package ln.base_log;

/**
 * An exception that may ask not to be logged when it is handled.
 */
public interface LoggingSuppressible {

	boolean isLoggingSuppressed();
}
