package com.calnolio.actor.async;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/**
 * The result of an asynchronous actor operation, fulfilled with a value or failed with an error.
 *
 * @param <T> the type of the value
 */
public final class Promise<T> {

    private final CompletableFuture<T> future;

    /**
     * The constructor is private, so promises come only from the factory methods.
     */
    private Promise(@NotNull CompletableFuture<T> future) {
        this.future = future;
    }

    /**
     * A promise fulfilled already, without a value.
     */
    @NotNull
    public static Promise<Void> okVoid() {
        return new Promise<>(CompletableFuture.completedFuture(null));
    }

    /**
     * @return true if the promise is fulfilled
     */
    public boolean isOk() {
        // This is false while the promise is pending and after it fails. A promise from okVoid is
        // true at once.
        return future.isDone() && !future.isCompletedExceptionally();
    }
}
