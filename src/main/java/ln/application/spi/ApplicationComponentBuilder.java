package ln.application.spi;

import ln.application.ApplicationComponent;
import ln.application.ApplicationComponentID;

import org.jetbrains.annotations.NotNull;

/**
 * Builds one {@link ApplicationComponent} for {@link ln.application.Application#runWith}.
 */
public interface ApplicationComponentBuilder {

    /**
     * The ID the built component is registered and looked up under.
     */
    @NotNull
    ApplicationComponentID getApplicationComponentID();

    /**
     * True if the component is built and started with the application; otherwise on its first lookup.
     */
    boolean isStartEager();

    /**
     * Application calls this once per registration and keeps the result until shutdown.
     */
    @NotNull
    ApplicationComponent build();
}
