/*
 * Hands out one component registration: the ID and eager flag are fixed at construction and
 * returned as given. Each build call asks the factory again, so whether callers get a fresh or a
 * shared component depends on the supplier passed in.
 */
package ln.application.spi;

import java.util.function.Supplier;

import ln.application.ApplicationComponent;
import ln.application.ApplicationComponentID;

import org.jetbrains.annotations.NotNull;

/**
 * An {@link ApplicationComponentBuilder} that creates its component with a factory, usually a constructor reference.
 */
public class DefaultApplicationComponentBuilder implements ApplicationComponentBuilder {

    private final ApplicationComponentID id;
    private final boolean startEager;
    private final Supplier<? extends ApplicationComponent> factory;

    public DefaultApplicationComponentBuilder(@NotNull ApplicationComponentID id, boolean startEager,
                                              @NotNull Supplier<? extends ApplicationComponent> factory) {
        this.id = id;
        this.startEager = startEager;
        this.factory = factory;
    }

    @Override
    @NotNull
    public ApplicationComponentID getApplicationComponentID() {
        return id;
    }

    @Override
    public boolean isStartEager() {
        return startEager;
    }

    @Override
    @NotNull
    public ApplicationComponent build() {
        // Each call runs the factory anew, so a constructor reference yields a new component on
        // every call.
        return factory.get();
    }
}
