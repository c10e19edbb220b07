package ln.expression.parser;

/**
 * Thrown when a text can't be scanned or parsed.
 */
public class ParseException extends Exception {

	/**
	 * Fixed serial version; the class adds no state of its own to serialize.
	 */
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
