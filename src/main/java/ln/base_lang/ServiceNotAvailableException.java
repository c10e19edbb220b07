package ln.base_lang;

/**
 * Thrown when no implementation of a service is present.
 */
public class ServiceNotAvailableException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message names the missing service.
	 */
	public ServiceNotAvailableException(String message) {
		super(message);
	}
}
