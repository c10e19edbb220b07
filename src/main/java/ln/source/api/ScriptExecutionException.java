package ln.source.api;

/**
 * A script step failed. The exception is logged once, however often it is passed on.
 */
public class ScriptExecutionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Read and set together under the synchronized isFirstLog, so only one caller ever sees true.
	 */
	private boolean logged;

	public ScriptExecutionException(Throwable cause) {
		super(cause);
	}

	/**
	 * @return true on the first call only.
	 */
	public synchronized boolean isFirstLog() {
		boolean first = !logged;
		logged = true;
		return first;
	}

	/**
	 * @return the message of the failure's cause.
	 */
	public String getDetails() {
		Throwable cause = getCause();
		// Without a cause message this falls back to getMessage. For an exception built from a
		// cause, that is cause.toString(), e.g. "java.lang.RuntimeException".
		return cause == null || cause.getMessage() == null ? String.valueOf(getMessage()) : cause.getMessage();
	}
}
