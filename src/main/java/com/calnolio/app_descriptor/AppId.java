package com.calnolio.app_descriptor;

import org.jetbrains.annotations.NotNull;

/**
 * The ID of an app, e.g. "urn:app:planner".
 */
public final class AppId {

    @NotNull
    public final String value;

    public AppId(@NotNull String value) {
        this.value = value;
    }
}
