package com.calnolio.http.client;

import org.jetbrains.annotations.NotNull;

/**
 * A request could not be sent or its response not be received; the reason tells why.
 */
public class ClientException extends Exception {

    /**
     * Why a request failed.
     */
    public enum Reason {
        UNRESOLVED_HOST,
        CONNECT_FAILED,
        REQUEST_INTERRUPTED,
        REQUEST_FAILED,
        REQUEST_TIMEOUT,
        AUTHENTICATION_FAILED,
        PROXY_AUTHENTICATION_FAILED,
        INVALID_TIMEOUT,
        INVALID_URI,
        KEY_STORE_ERROR,
        CERTIFICATE_ERROR,
        TLS_ERROR,
        WRONG_KEY_STORE_PASSWORD
    }

    private final Reason reason;

    public ClientException(@NotNull Reason reason, String message, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    /**
     * @return a failed request's exception for the cause.
     */
    @NotNull
    public static ClientException requestFailed(@NotNull Exception cause) {
        // Takes the cause's own message, which may be null.
        return new ClientException(Reason.REQUEST_FAILED, cause.getMessage(), cause);
    }

    @NotNull
    public Reason getReason() {
        return reason;
    }
}
