package ln.application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ln.application.cache.Cache;
import ln.application.spi.ApplicationComponentBuilder;
import ln.base_binding.bool.R_ObservableBoolean;
import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_binding.notnull.SimpleNotNull;
import ln.base_binding.nullsafe.ObservableNullsafe;
import ln.base_data.Data;
import ln.base_data.text.Name;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * The running application: its components, looked up by {@link ApplicationComponentID}, its state, directories and
 * caches. {@link #runWith} registers the components and starts the eager ones; the others are built and started on
 * their first lookup. {@link #shutdown} stops them in the reverse order of their start and ends the process.
 */
public final class Application {

    /**
     * All four collections are guarded by the Application class lock. Linked maps keep the
     * registration order that getComponentInformation returns.
     */
    private static final Map<ApplicationComponentID, ApplicationComponentBuilder> builders = new LinkedHashMap<>();
    private static final Map<ApplicationComponentID, ApplicationComponent> components = new LinkedHashMap<>();
    private static final Map<ApplicationComponentID, ComponentInformation> information = new LinkedHashMap<>();
    /**
     * Kept in the order the starts completed. A component looked up during another's start
     * completes first and is therefore stopped after it.
     */
    private static final List<AbstractApplicationComponent> started = new ArrayList<>();
    private static final Cache systemCache = new Cache();
    private static final Cache applicationCache = new Cache();
    /**
     * Volatile, so getApplicationState and getApplicationPaths can read without the lock.
     */
    private static volatile ApplicationState state = ApplicationState.EMPTY;
    private static volatile ApplicationPathes applicationPaths = new ApplicationPathes();

    private Application() {
    }

    /**
     * Runs the application with the given components, in directories under the working directory.
     *
     * @see #runWith(ApplicationPathes, ApplicationComponentBuilder...)
     */
    public static void runWith(@NotNull ApplicationComponentBuilder... componentBuilders) {
        // Passes the current paths on, so a second call keeps those of the first.
        runWith(applicationPaths, componentBuilders);
    }

    /**
     * Registers the components of the builders and builds and starts the eager ones in the given order. A call while
     * the application runs adds its components to the running ones; an ID registered before keeps its component.
     */
    public static synchronized void runWith(@NotNull ApplicationPathes paths, @NotNull ApplicationComponentBuilder... componentBuilders) {
        // Replaced even when no builder of this call is new.
        applicationPaths = paths;
        // Only the first call moves to STARTING. A later call while RUNNING stays RUNNING
        // throughout.
        if (state == ApplicationState.EMPTY) {
            state = ApplicationState.STARTING;
        }
        List<ApplicationComponentID> added = new ArrayList<>();
        for (ApplicationComponentBuilder builder : componentBuilders) {
            // A duplicate ID keeps the first builder and its information. The later builder is
            // ignored entirely.
            if (builders.putIfAbsent(builder.getApplicationComponentID(), builder) == null) {
                added.add(builder.getApplicationComponentID());
                information.put(builder.getApplicationComponentID(), new ComponentInformation(builder));
            }
        }
        // Eager components start only after all builders of this call are registered. An eager one
        // can then look up any component of the same call, whatever the argument order.
        for (ApplicationComponentID id : added) {
            if (builders.get(id).isStartEager()) {
                // Does nothing if an earlier start already built this component through a lookup.
                getApplicationComponent(id);
            }
        }
        // Not reached if a start throws, so the state then stays STARTING.
        state = ApplicationState.RUNNING;
    }

    /**
     * @return the component registered under the ID, built and started now if this is its first lookup
     * @throws IllegalStateException if no component is registered under the ID
     */
    @NotNull
    public static synchronized ApplicationComponent getApplicationComponent(@NotNull ApplicationComponentID id) {
        // Static synchronized, so the lock is reentrant. A component starting on this thread can
        // look up others, while other threads wait until its start is done.
        ApplicationComponent component = components.get(id);
        if (component == null) {
            ApplicationComponentBuilder builder = builders.get(id);
            if (builder == null) {
                throw new IllegalStateException("No application component registered under " + id);
            }
            component = builder.build();
            // Registered before its start, so components it looks up while starting can find it.
            components.put(id, component);
            // Only AbstractApplicationComponents get a start and a stop. Other components are just
            // built.
            if (component instanceof AbstractApplicationComponent) {
                AbstractApplicationComponent startable = (AbstractApplicationComponent) component;
                startable.executeStart();
                started.add(startable);
            }
            // Set after the start returned, and also for components without a life cycle. Its
            // listeners run while the lock is held.
            information.get(id).initialized.set(true);
        }
        return component;
    }

    /**
     * @return true if a component is registered under the ID, whether or not it was built yet
     */
    public static synchronized boolean isComponentAvailable(@NotNull ApplicationComponentID id) {
        // True for lazy components not yet built, and false for every ID after a shutdown.
        return builders.containsKey(id);
    }

    /**
     * The information on every registered component, in the order of registration.
     */
    @NotNull
    public static synchronized List<ApplicationInformationContainer> getComponentInformation() {
        // A copy, so callers can iterate while components register.
        return new ArrayList<>(information.values());
    }

    /**
     * A line on the state of the application, e.g. "RUNNING: 3 of 5 components started".
     */
    @NotNull
    public static synchronized String getStatusMessage() {
        // "started" counts the built components, including those without a life cycle.
        return state + ": " + components.size() + " of " + builders.size() + " components started";
    }

    @NotNull
    public static ApplicationState getApplicationState() {
        return state;
    }

    @NotNull
    public static ApplicationPathes getApplicationPaths() {
        return applicationPaths;
    }

    /**
     * The cache of contents that belong to the process rather than to one component.
     */
    @NotNull
    public static Cache getSystemCache() {
        return systemCache;
    }

    /**
     * The cache of contents that the application components register.
     */
    @NotNull
    public static Cache getApplicationCache() {
        return applicationCache;
    }

    /**
     * Stops the application and ends the process with exit code 0.
     */
    public static void systemExitOK() {
        shutdown(0);
    }

    /**
     * Prepares all started components for their stop, then stops them, both in the reverse order of their start, and
     * ends the process with the given exit code.
     */
    public static void shutdown(int exitCode) {
        // System.exit never returns, so an exception from a stop does not propagate, and the
        // process ends even then.
        try {
            stopComponents();
        } finally {
            System.exit(exitCode);
        }
    }

    /**
     * All prepares run before any stop, both newest first. Afterwards everything is unregistered
     * and a later runWith starts afresh. The two caches are kept.
     */
    private static synchronized void stopComponents() {
        state = ApplicationState.STOPPING;
        // A copy, so started is still intact while the components run their stop code.
        List<AbstractApplicationComponent> toStop = new ArrayList<>(started);
        Collections.reverse(toStop);
        toStop.forEach(AbstractApplicationComponent::executePrepareStop);
        toStop.forEach(AbstractApplicationComponent::executeStop);
        started.clear();
        components.clear();
        builders.clear();
        information.clear();
        state = ApplicationState.EMPTY;
    }

    private static final class ComponentInformation implements ApplicationInformationContainer {
        private final ApplicationComponentID id;
        private final boolean startEager;
        /**
         * Starts false and is never reset. A shutdown drops the whole information object instead.
         */
        private final W_ObservableBoolean initialized = W_ObservableBoolean.of(false);
        private final SimpleNotNull<Data> name;

        private ComponentInformation(ApplicationComponentBuilder builder) {
            this.id = builder.getApplicationComponentID();
            this.startEager = builder.isStartEager();
            // The name is the ID's text: a class name or "#" and a number.
            this.name = new SimpleNotNull<>(Name.valueOf(id.toString()));
        }

        @Override
        public boolean isStartEager() {
            return startEager;
        }

        @Override
        public ApplicationComponentID getID() {
            return id;
        }

        @Override
        @NotNull
        public R_ObservableBoolean propInitialized() {
            return initialized;
        }

        @Override
        @NotNull
        public ObservableNullsafe<Data> propName() {
            return name;
        }

        @Override
        @NotNull
        public TextBlock getStatus() {
            ApplicationComponent component;
            // The lock is held only for the map read. The component's getStatus runs outside it.
            synchronized (Application.class) {
                component = components.get(id);
            }
            // "not started" also shows for a lazy component not yet built, and after a shutdown.
            return component == null ? TextBlock.valueOf("not started") : TextBlock.valueOf(component.getStatus());
        }
    }
}
