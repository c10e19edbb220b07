package ln.base_concurrency;

/**
 * Is told when a task of a {@link ThreadPool} starts and ends; see {@link ThreadPool#addTaskListener}.
 */
public interface ThreadPoolTaskListener {

	/**
	 * Called in the pool thread after the tag and priority are set.
	 */
	void taskWillStart(Runnable task);

	void taskFinishedSuccessfully(Runnable task);

	/**
	 * The task ended with the throwable.
	 */
	void taskFinished(Runnable task, Throwable reason);
}
