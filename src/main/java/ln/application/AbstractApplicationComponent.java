package ln.application;

/**
 * Base of the application components with a life cycle: the {@link Application} calls {@link #executeStart()} once
 * the component is built, and {@link #executePrepareStop()} and then {@link #executeStop()} when it shuts down.
 */
public abstract class AbstractApplicationComponent implements ApplicationComponent {

    /**
     * Empty by default; components with a state worth showing override it.
     */
    @Override
    public String getStatus() {
        // The empty string rather than null, because the diagnostics wrap the status in a
        // TextBlock.
        return "";
    }

    /**
     * Called at most once, under the Application lock, after the component is registered. It may
     * look up other components, and those start first.
     */
    protected abstract void executeStart();

    /**
     * Called for every component before any of them is stopped, while the others are still usable.
     */
    protected abstract void executePrepareStop();

    /**
     * Runs only after every started component has had executePrepareStop. Components started
     * before this one have not been stopped yet.
     */
    protected abstract void executeStop();
}
