package ln.source.api;

/**
 * A running task that can be asked to stop.
 */
@FunctionalInterface
public interface Interruptable {

	/**
	 * A request to stop; nothing here waits for the task to end.
	 */
	void interrupt();
}
