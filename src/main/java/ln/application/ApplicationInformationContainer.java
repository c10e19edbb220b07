package ln.application;

import ln.base_binding.bool.R_ObservableBoolean;
import ln.base_binding.nullsafe.ObservableNullsafe;
import ln.base_data.Data;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the developer diagnostics show of an application component: its ID, name, whether it starts with the
 * application, whether it is started, and its status.
 */
public interface ApplicationInformationContainer {

    /**
     * True if the component is started with the application rather than on its first lookup.
     */
    boolean isStartEager();

    /**
     * The Application's own implementation always returns an ID.
     */
    @Nullable
    ApplicationComponentID getID();

    /**
     * True once the component is built and started.
     */
    @NotNull
    R_ObservableBoolean propInitialized();

    /**
     * For Application's components this is the ID's text.
     */
    @NotNull
    ObservableNullsafe<Data> propName();

    /**
     * "not started" until the component is built.
     */
    @NotNull
    TextBlock getStatus();
}
