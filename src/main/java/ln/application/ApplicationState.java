package ln.application;

/**
 * The life cycle state of the {@link Application}.
 */
public enum ApplicationState {
    /** No components are registered: nothing was started yet, or the application was shut down. */
    EMPTY,
    /** {@link Application#runWith} builds and starts the eager components. */
    STARTING,
    /** All eager components are started; lazy ones start on their first use. */
    RUNNING,
    /** The components are being prepared for stop and stopped. */
    STOPPING
}
