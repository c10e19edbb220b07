package calnolio.plaf.jre.service.imdb.module;

/**
 * Exception thrown when the IMDBBuilder of a module cannot be found or
 * resolved.
 */
public class ModuleException extends Exception {

	/**
	 * Constructor
	 *
	 * @param message the detailed message of this exception
	 */
	public ModuleException(String message) {
		// Message only, without a cause.
		super(message);
	}

	/**
	 * Constructor
	 *
	 * @param message the detailed message of this exception
	 * @param cause   the cause of this exception
	 */
	public ModuleException(String message, Throwable cause) {
		// Keeps the reflection or lookup error that caused the failure.
		super(message, cause);
	}
}
