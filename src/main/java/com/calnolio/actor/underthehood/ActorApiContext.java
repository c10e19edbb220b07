package com.calnolio.actor.underthehood;

/**
 * The context an {@link com.calnolio.actor.Actor} is started in and loads its operations into.
 */
public final class ActorApiContext {
}
