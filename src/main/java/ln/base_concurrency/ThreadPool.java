package ln.base_concurrency;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's pool of threads for work in the background. A task may get a tag (shown in the thread's name while
 * it runs) and a priority; listeners can follow single tasks. A throwable escaping a task is logged.
 */
public class ThreadPool extends ThreadPoolExecutor {

	/** Each task gets a thread at once (a waiting one or a new one), so long-running tasks never hold up others. */
	private static final ThreadPool INSTANCE = new ThreadPool("ThreadPool", Runtime.getRuntime().availableProcessors(),
			Integer.MAX_VALUE, 1, TimeUnit.MINUTES, new SynchronousQueue<>(), new ThreadPoolThreadFactory("Pool Thread"));

	@NotNull
	private final String name;
	/**
	 * Keyed by the task as scheduled, not by its PoolTask wrapper; an entry goes when its last
	 * listener is removed.
	 */
	private final Map<Runnable, List<ThreadPoolTaskListener>> taskListeners = new ConcurrentHashMap<>();

	public ThreadPool(@NotNull String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, @NotNull TimeUnit unit,
			@NotNull BlockingQueue<Runnable> workQueue, @NotNull ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
		this.name = name;
		// Lets even core threads end after the keep-alive time, so an idle pool holds no threads.
		allowCoreThreadTimeOut(true);
	}

	/**
	 * @return the program's shared pool
	 */
	@NotNull
	public static ThreadPool getInstance() {
		return INSTANCE;
	}

	public void schedule(@NotNull Runnable task) {
		schedule(task, null);
	}

	/**
	 * @param tag shown in the name of the thread while the task runs, or null
	 */
	public void schedule(@NotNull Runnable task, @Nullable String tag) {
		// The wrapper carries tag and priority, because pool threads are reused from task to task.
		execute(new PoolTask(task, tag, Thread.NORM_PRIORITY));
	}

	/**
	 * Runs the task with the lowest thread priority, for work that may wait.
	 */
	public void scheduleMinPriority(@NotNull Runnable task) {
		scheduleMinPriority(task, null);
	}

	public void scheduleMinPriority(@NotNull Runnable task, @Nullable String tag) {
		execute(new PoolTask(task, tag, Thread.MIN_PRIORITY));
	}

	/**
	 * Runs the task with the highest thread priority.
	 */
	public void scheduleHighPriority(@NotNull Runnable task, @Nullable String tag) {
		execute(new PoolTask(task, tag, Thread.MAX_PRIORITY));
	}

	/**
	 * @return a completion service that runs its tasks in this pool
	 */
	@NotNull
	public <T> CompletionService<T> createCompletionService() {
		// Its tasks reach execute() unwrapped, so they run with no tag, no set priority and no
		// task listeners.
		return new ExecutorCompletionService<>(this);
	}

	/**
	 * The listener is told when the task (as scheduled) starts and ends.
	 */
	public void addTaskListener(@NotNull ThreadPoolTaskListener listener, @NotNull Runnable task) {
		// The copy-on-write list lets listeners be added while the task runs and its listeners are
		// being told.
		taskListeners.computeIfAbsent(task, t -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void removeTaskListener(@NotNull ThreadPoolTaskListener listener, @NotNull Runnable task) {
		taskListeners.computeIfPresent(task, (t, listeners) -> {
			listeners.remove(listener);
			// Returning null removes the map entry once no listener is left.
			return listeners.isEmpty() ? null : listeners;
		});
	}

	@Override
	public String toString() {
		return name + "[" + super.toString() + "]";
	}

	/** A scheduled task with its tag and priority. */
	private final class PoolTask implements Runnable {
		private final Runnable task;
		@Nullable
		private final String tag;
		private final int priority;

		private PoolTask(Runnable task, @Nullable String tag, int priority) {
			this.task = task;
			this.tag = tag;
			this.priority = priority;
		}

		@Override
		public void run() {
			Thread thread = Thread.currentThread();
			String threadName = thread.getName();
			int threadPriority = thread.getPriority();
			// Start listeners are read once here; end listeners are read afresh, so one added
			// during the run hears only of the end.
			List<ThreadPoolTaskListener> listeners = taskListeners.getOrDefault(task, List.of());
			try {
				if (tag != null) {
					// The tag is appended for this run only; finally restores the name, so tags
					// never pile up on a reused thread.
					thread.setName(threadName + " [" + tag + "]");
				}
				thread.setPriority(priority);
				for (ThreadPoolTaskListener listener : listeners) {
					listener.taskWillStart(task);
				}
				task.run();
				for (ThreadPoolTaskListener listener : taskListeners.getOrDefault(task, List.of())) {
					listener.taskFinishedSuccessfully(task);
				}
			} catch (RuntimeException | Error e) {
				// Logged and swallowed, so the pool thread lives on. A throw from taskWillStart
				// also lands here, and the task then never runs.
				Logger.fatal(e);
				for (ThreadPoolTaskListener listener : taskListeners.getOrDefault(task, List.of())) {
					listener.taskFinished(task, e);
				}
			} finally {
				// Restored even after a throwable, so the next task starts with the thread's own
				// name and priority.
				thread.setName(threadName);
				thread.setPriority(threadPriority);
			}
		}
	}
}
