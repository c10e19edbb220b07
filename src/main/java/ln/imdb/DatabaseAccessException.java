package ln.imdb;

/**
 * The database could not be accessed.
 */
public class DatabaseAccessException extends Exception {

	/**
	 * A checked exception, so callers must catch or declare it.
	 */
	public DatabaseAccessException(String message) {
		super(message);
	}
}
