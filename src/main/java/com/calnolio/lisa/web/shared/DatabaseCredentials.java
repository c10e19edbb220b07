/*
 * Base for credentials bound to a model key and a session handling type. Subclasses report whether
 * their identifier is an email and whether they authenticate externally.
 */
package com.calnolio.lisa.web.shared;

import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.NotNull;

public abstract class DatabaseCredentials extends Credentials {

    private final ModelKey modelKey;
    /**
     * Marked not null and, like the model key, fixed when the object is built.
     */
    private final @NotNull SessionHandlingType sessionHandlingType;

    public DatabaseCredentials(ModelKey modelKey, @NotNull SessionHandlingType sessionHandlingType) {
        this.modelKey = modelKey;
        this.sessionHandlingType = sessionHandlingType;
    }

    public @NotNull SessionHandlingType getSessionHandlingType() {
        return this.sessionHandlingType;
    }

    public ModelKey getModelKey() {
        return modelKey;
    }

    public abstract boolean isEmailIdentifier();

    public abstract boolean isExternalAuthenticationCredential();
}
