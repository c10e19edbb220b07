package ln.base_log;

/**
 * Work done on the log thread, see {@link LogThread}.
 */
@FunctionalInterface
public interface LogTask {

	/**
	 * Runs on the log thread; a RuntimeException is printed, not passed on.
	 */
	void execute();
}
