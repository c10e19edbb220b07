/*
 * Credentials for external authentication against a model. They carry a client nonce fixed at
 * creation and a token that can be set afterwards, and both flags report true.
 */
package com.calnolio.lisa.web.shared;

import java.util.Optional;
import java.util.UUID;

import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.NotNull;

public class ExternalCredentials extends DatabaseCredentials {

    private final UUID clientNonce;

    private String token;

    /**
     * Built only through this factory, since the constructor is private.
     */
    public static ExternalCredentials of(@NotNull ModelKey modelKey, @NotNull SessionHandlingType sessionHandlingType, @NotNull UUID clientNonce){
        return new ExternalCredentials(modelKey, sessionHandlingType, clientNonce);
    }

    private ExternalCredentials(ModelKey modelKey, @NotNull SessionHandlingType sessionHandlingType, UUID clientNonce){
        super(modelKey, sessionHandlingType);
        this.clientNonce = clientNonce;
    }

    public UUID getClientNonce() {
        return clientNonce;
    }

    @Override
    public boolean isEmailIdentifier() {
        return true;
    }

    @Override
    public boolean isExternalAuthenticationCredential() {
        return true;
    }

    @Override
    public Optional<String> getToken() {
        // Stays empty until setToken is called with a non-null value; setting null makes it empty
        // again.
        return Optional.ofNullable(this.token);
    }

    public void setToken(String token) {
        this.token = token;
    }
}
