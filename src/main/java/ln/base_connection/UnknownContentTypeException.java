package ln.base_connection;

/**
 * Thrown when the other side of a connection does not accept or does not understand a content type.
 */
public class UnknownContentTypeException extends Exception {

	/**
	 * A fixed serial ID keeps serialized forms readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	public UnknownContentTypeException(String message) {
		super(message);
	}
}
