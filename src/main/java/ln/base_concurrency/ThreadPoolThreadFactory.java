package ln.base_concurrency;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the daemon threads of a pool, named by a common name and a number.
 */
public class ThreadPoolThreadFactory implements ThreadFactory {

	@NotNull
	private final String threadName;
	private final AtomicInteger count = new AtomicInteger();

	public ThreadPoolThreadFactory(@NotNull String threadName) {
		this.threadName = threadName;
	}

	@Override
	public Thread newThread(@NotNull Runnable r) {
		// Numbers start at 1 and never repeat within one factory, e.g. "Pool Thread 1", then "Pool
		// Thread 2".
		Thread thread = new Thread(r, threadName + " " + count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
