/*
 * Keeps unfinished workers in a concurrent set and runs each on a pool of daemon threads. execute
 * registers a worker and reports WAITING, then the pool task reports RUNNING and one final state;
 * every report goes through changeState, which drops those for workers no longer in the set.
 */
package ln.ui_worker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * Runs {@link UIWorker}s in the background and tells the listeners each change of their states.
 */
public final class UIWorkerExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "UIWorker");
        thread.setDaemon(true);
        return thread;
    });
    private static final Set<UIWorker<?, ?, ?>> CURRENT = ConcurrentHashMap.newKeySet();
    private static final List<UIWorkerStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private UIWorkerExecutor() {
    }

    /**
     * Starts the worker in the background.
     */
    public static void execute(@NotNull UIWorker<?, ?, ?> worker) {
        // Must precede the WAITING report, because changeState ignores workers not in the set.
        CURRENT.add(worker);
        changeState(worker, UIWorkerState.WAITING);
        // The future is stored only after submit returns, so a cancel before then finds none and
        // does nothing.
        worker.setFuture(EXECUTOR.submit(() -> {
            changeState(worker, UIWorkerState.RUNNING);
            try {
                worker.runWork();
                changeState(worker, UIWorkerState.DONE);
            } catch (InterruptedException e) {
                changeState(worker, UIWorkerState.CANCELED);
            } catch (Exception e) {
                changeState(worker, UIWorkerState.ERROR);
            } catch (Throwable e) {
                changeState(worker, UIWorkerState.UNEXPECTED_ERROR);
            }
        }));
    }

    /**
     * @return the workers that have not finished yet
     */
    public static @NotNull Collection<UIWorker<?, ?, ?>> getCurrentUIWorkers() {
        return new ArrayList<>(CURRENT);
    }

    public static void addUIWorkerStateListener(@NotNull UIWorkerStateListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeUIWorkerStateListener(@NotNull UIWorkerStateListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Sets the state unless the worker has finished already, and tells the listeners.
     */
    static synchronized void changeState(@NotNull UIWorker<?, ?, ?> worker, @NotNull UIWorkerState state) {
        // For example, cancel sets CANCELED and removes the worker, so the DONE or CANCELED that
        // the interrupted task reports later is dropped here.
        if (!CURRENT.contains(worker)) {
            return;
        }
        worker.setUIWorkerState(state);
        if (state != UIWorkerState.WAITING && state != UIWorkerState.RUNNING) {
            CURRENT.remove(worker);
        }
        UIWorkerEvent event = new UIWorkerEvent(worker, state);
        // Listeners run on the thread that reports the state while the class lock is held: the
        // caller of execute for WAITING, a pool thread afterwards.
        LISTENERS.forEach(listener -> listener.stateChanged(event));
    }
}
