package com.calnolio.http.client;

/**
 * A request could not be sent or its response not be received.
 */
public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
