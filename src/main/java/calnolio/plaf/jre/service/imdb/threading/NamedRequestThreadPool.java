/*
 * A thread pool whose threads are named after the pool and whose tasks run with the submitting
 * thread's context. The execute and schedule entry points wrap each command in
 * ContextPropagatingRunnable. That wrapper snapshots ThreadContext at submission and installs it
 * on the worker around the run. It also holds the database data lock while the command runs, then
 * puts back the worker's previous context. Unless told otherwise, the constructors size the pool
 * from the CPU count, use a SynchronousQueue and run rejected tasks on the caller.
 */
package calnolio.plaf.jre.service.imdb.threading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ln.base_concurrency.ThreadPool;
import ln.imdb.DatabaseAccess;

public class NamedRequestThreadPool extends ThreadPool {

    public NamedRequestThreadPool(String poolName) {
        this(Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(), poolName);
    }

    public NamedRequestThreadPool(int corePoolSize, int maximumPoolSize, String poolName) {
        this(corePoolSize, maximumPoolSize, poolName, new SynchronousQueue());
    }

    public NamedRequestThreadPool(int corePoolSize, int maximumPoolSize, String poolName, BlockingQueue<Runnable> workQueue) {
        // Core size is clamped to the maximum, so core 8 with maximum 4 gives core 4. Keep-alive
        // is one minute, the pool name gets a "Pool" suffix, and threads are named by
        // NamedThreadPoolFactory.
        super(poolName + "Pool", Math.min(corePoolSize, maximumPoolSize), maximumPoolSize, 1, TimeUnit.MINUTES, workQueue, new NamedThreadPoolFactory(poolName));

        // With caller-runs, a task the pool cannot accept runs on the submitting thread;
        // ContextPropagatingRunnable then restores that thread's own context afterwards.
        setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public NamedRequestThreadPool(int corePoolSize, int maximumPoolSize, String poolName, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler rejectedExecutionHandler) {
        super(poolName + "Pool", Math.min(corePoolSize, maximumPoolSize), maximumPoolSize, 1, TimeUnit.MINUTES, workQueue, new NamedThreadPoolFactory(poolName));

        setRejectedExecutionHandler(rejectedExecutionHandler);
    }

    @Override
    public void execute(Runnable command) {
        // Wrapping happens at submission time, so the context captured is the submitter's, not the
        // worker's.
        super.execute(new ContextPropagatingRunnable(command));
    }

    @Override
    public void schedule(Runnable command, String tag) {
        // An already wrapped command is passed on unchanged, so it keeps the context captured when
        // it was first wrapped and does not get a second lock-and-restore layer.
        super.schedule(command instanceof ContextPropagatingRunnable ? command : new ContextPropagatingRunnable(command), tag);
    }

    @Override
    public void scheduleMinPriority(Runnable command, String tag) {
        super.scheduleMinPriority(command instanceof ContextPropagatingRunnable ? command : new ContextPropagatingRunnable(command), tag);
    }

    @Override
    public void scheduleHighPriority(Runnable command, String tag) {
        super.scheduleHighPriority(command instanceof ContextPropagatingRunnable ? command : new ContextPropagatingRunnable(command), tag);
    }

    /**
     * Carries one command together with the ThreadContext of the thread that constructed it.
     */
    private static class ContextPropagatingRunnable implements Runnable {
        private final Runnable delegate;
        private final ThreadContext threadContext;

        private ContextPropagatingRunnable(Runnable delegate) {
            this.delegate = delegate;
            this.threadContext = ThreadContext.fetchFromCurrentThread();
        }

        @Override public void run() {
            ThreadContext backup = ThreadContext.fetchFromCurrentThread();
            try {
                threadContext.restoreToCurrentThread();
                runWithDataLock();
            } finally {
                // Runs in finally so a pooled worker never keeps the submitter's transaction,
                // database access, locale or security manager after the task, even when the
                // command throws.
                backup.restoreToCurrentThread();
            }
        }

        /**
         * The lock is looked up only after the submitter's context has been installed; a null lock
         * means the command runs without locking.
         */
        private void runWithDataLock() {
            Lock dataLock = DatabaseAccess.getDataLock();
            if (dataLock != null) {
                // Only a read lock may be taken here: several threads can hold read locks of a
                // ReentrantReadWriteLock at once, while a write lock held by the submitter would
                // make this worker wait. The check runs only with assertions enabled.
                assert dataLock instanceof ReentrantReadWriteLock.ReadLock : "Can't spawn a write lock";
                dataLock.lock();
                try {
                    delegate.run();
                } finally {
                    dataLock.unlock();
                }

            } else {
                delegate.run();
            }
        }
    }
}
