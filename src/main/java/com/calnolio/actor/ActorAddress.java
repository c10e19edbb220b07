package com.calnolio.actor;

import org.jetbrains.annotations.NotNull;

/**
 * Where an {@link Actor} is reached, given as a path such as "bridge/main".
 */
public record ActorAddress(@NotNull String path) {
}
