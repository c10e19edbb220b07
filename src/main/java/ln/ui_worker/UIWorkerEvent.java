/*
 * Records a worker, the state it entered, and the time taken when the event is constructed.
 */
package ln.ui_worker;

import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;

/**
 * Tells that a {@link UIWorker} entered a state.
 */
public class UIWorkerEvent {
    private final UIWorker<?, ?, ?> uiWorker;
    private final UIWorkerState uiWorkerState;
    private final UTC timeStamp;

    /**
     * Package-private: events are made by UIWorkerExecutor.changeState, so the time stamp is that
     * of the state change as reported to the listeners.
     */
    UIWorkerEvent(@NotNull UIWorker<?, ?, ?> uiWorker, @NotNull UIWorkerState uiWorkerState) {
        this.uiWorker = uiWorker;
        this.uiWorkerState = uiWorkerState;
        this.timeStamp = UTC.now();
    }

    public @NotNull UIWorker<?, ?, ?> getUIWorker() {
        return uiWorker;
    }

    public @NotNull UIWorkerState getUIWorkerState() {
        return uiWorkerState;
    }

    public @NotNull UTC getTimeStamp() {
        return timeStamp;
    }
}
