package ln.imdb;

/**
 * Waiting for the database took longer than allowed.
 */
public class TimeoutException extends Exception {

	/**
	 * A checked exception of its own, unrelated to java.util.concurrent.TimeoutException.
	 */
	public TimeoutException(String message) {
		super(message);
	}
}
