package ln.ui_worker;

import java.util.concurrent.Future;

import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task that the {@link UIWorkerExecutor} runs in the background for the user interface: it computes a result
 * of type R from a parameter of type P in {@link #work}; I is the type of its intermediate results.
 */
public abstract class UIWorker<P, I, R> {
    private final Name taskName;
    private final P parameter;
    /**
     * Written by the worker's thread and read by others, so both fields are volatile.
     */
    private volatile UIWorkerState uiWorkerState = UIWorkerState.WAITING;
    private volatile @Nullable Future<?> future;

    protected UIWorker(@NotNull Name taskName, P parameter) {
        this.taskName = taskName;
        this.parameter = parameter;
    }

    /** Computes the result; runs in the background. */
    protected abstract R work(P parameter) throws Exception;

    public @NotNull Name getTaskName() {
        return taskName;
    }

    public @NotNull UIWorkerState getUIWorkerState() {
        return uiWorkerState;
    }

    /**
     * Stops the worker if it has not finished yet; it ends in state CANCELED.
     */
    public void cancel() {
        Future<?> running = future;
        // Has no effect once the worker has finished, or before execute has set the future.
        if ((uiWorkerState == UIWorkerState.WAITING || uiWorkerState == UIWorkerState.RUNNING) && running != null) {
            // true interrupts the thread if work is running.
            running.cancel(true);
            // Set here because a future canceled before it runs never runs the task. Any later
            // state from the worker's thread is then ignored.
            UIWorkerExecutor.changeState(this, UIWorkerState.CANCELED);
        }
    }

    void setUIWorkerState(@NotNull UIWorkerState uiWorkerState) {
        this.uiWorkerState = uiWorkerState;
    }

    void setFuture(@NotNull Future<?> future) {
        this.future = future;
    }

    R runWork() throws Exception {
        return work(parameter);
    }
}
