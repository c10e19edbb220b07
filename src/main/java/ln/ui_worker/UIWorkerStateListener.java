package ln.ui_worker;

import org.jetbrains.annotations.NotNull;

/**
 * Listens to the state changes of all {@link UIWorker}s.
 */
@FunctionalInterface
public interface UIWorkerStateListener {
    /**
     * Called on the thread that changes the state, which may be a background thread.
     */
    void stateChanged(@NotNull UIWorkerEvent event);
}
