package ln.application;

/**
 * A part of the application that is registered with the {@link Application} under an {@link ApplicationComponentID}
 * and looked up by it.
 */
public interface ApplicationComponent {

    /**
     * A text describing the current state of this component, shown in the developer diagnostics.
     */
    String getStatus();
}
