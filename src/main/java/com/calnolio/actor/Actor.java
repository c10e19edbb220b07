package com.calnolio.actor;

import com.calnolio.actor.async.Promise;
import com.calnolio.actor.underthehood.ActorApiContext;

import org.jetbrains.annotations.NotNull;

/**
 * An actor: a named party at an {@link ActorAddress} that offers operations to other actors. The operations are
 * loaded when the actor starts.
 */
public abstract class Actor {

    private final ActorAddress address;
    private final String name;

    /**
     * The address and name are fixed for the life of the actor.
     */
    protected Actor(@NotNull ActorAddress address, @NotNull String name) {
        this.address = address;
        this.name = name;
    }

    @NotNull
    public final ActorAddress getAddress() {
        return address;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    /**
     * Starts the actor by loading its operations.
     *
     * @return the promise that is fulfilled once the operations are loaded
     */
    @NotNull
    public final Promise<?> start(@NotNull ActorApiContext apiContext) {
        // start is final, so every actor starts by loading its operations and the caller gets that
        // promise as it is.
        return loadOperations(apiContext);
    }

    /**
     * Registers the operations of this actor with the context.
     *
     * @return the promise that is fulfilled once the operations are loaded
     */
    protected abstract Promise<?> loadOperations(ActorApiContext apiContext);
}
