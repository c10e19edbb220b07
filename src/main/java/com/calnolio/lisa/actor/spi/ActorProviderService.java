/*
 * Lets each provider pass its initial actors to the given ActorAppender, which starts them.
 */
package com.calnolio.lisa.actor.spi;

import ln.base_lang.MultipleInstancesAllowedService;

import org.jetbrains.annotations.NotNull;

public interface ActorProviderService extends MultipleInstancesAllowedService {
    void registerInitialActors(@NotNull ActorAppender actorAppender);
}
