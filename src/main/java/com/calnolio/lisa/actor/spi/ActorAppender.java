package com.calnolio.lisa.actor.spi;

import com.calnolio.actor.Actor;

import org.jetbrains.annotations.NotNull;

/** Designates anything with the power to start actors. */
@FunctionalInterface
public interface ActorAppender {
    /**
     * The actor must not be null, per the annotation.
     */
    void startActor(@NotNull Actor actor);
}
