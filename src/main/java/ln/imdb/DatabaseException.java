package ln.imdb;

/**
 * The database could not carry out a request.
 */
public class DatabaseException extends Exception {

	/**
	 * A checked exception that carries only a message; no constructor takes a cause.
	 */
	public DatabaseException(String message) {
		super(message);
	}
}
