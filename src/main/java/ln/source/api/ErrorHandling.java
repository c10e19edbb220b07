package ln.source.api;

/**
 * What a script does with an error: log it at a level and go on, or raise it.
 */
public enum ErrorHandling {
	/**
	 * Reordering the constants changes their ordinal() and compareTo results.
	 */
	LOG_DEBUG, LOG_INFO, LOG_WARNING, RAISE_ERROR
}
