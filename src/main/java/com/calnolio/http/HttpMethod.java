package com.calnolio.http;

/**
 * The HTTP request methods the clients send.
 */
public enum HttpMethod {
    /**
     * The name is sent as the request method, so the names must stay exact.
     */
    GET, POST, PUT, DELETE
}
