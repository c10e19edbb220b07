package ln.base_log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The single daemon thread on which the log system writes; tasks run one after the other in the order scheduled.
 */
public final class LogThread {

	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Log Thread");
		// Daemon, so the log thread does not keep the program alive; tasks still queued at exit
		// may never run.
		t.setDaemon(true);
		return t;
	});

	LogThread() {
	}

	/**
	 * Runs the task later on the log thread.
	 */
	public void schedule(LogTask task) {
		executor.execute(() -> run(task));
	}

	/**
	 * Runs the task on the log thread and waits until it and all tasks before it have run.
	 */
	public void scheduleAndWait(LogTask task) {
		Future<?> done = executor.submit(() -> run(task));
		try {
			done.get();
		} catch (InterruptedException e) {
			// The interrupt status is kept; the task itself may still run later.
			Thread.currentThread().interrupt();
		} catch (java.util.concurrent.ExecutionException e) {
			// run() reports all failures itself
		}
	}

	private static void run(LogTask task) {
		try {
			task.execute();
		} catch (RuntimeException e) {
			// A failing task is printed and the thread goes on with the next one.
			e.printStackTrace(Logger.sout());
		}
	}
}
