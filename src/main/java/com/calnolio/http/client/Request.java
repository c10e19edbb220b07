package com.calnolio.http.client;

import com.calnolio.http.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An HTTP request to an absolute URI, filled step by step and sent with {@link #sendAndWait()}.
 */
public class Request {
    private final URI uri;
    private final HttpMethod method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    @Nullable private Proxy proxy;
    @Nullable private InputStream body;
    private long contentLength = -1;
    private long timeoutInSeconds;

    public Request(@NotNull URI uri, @NotNull HttpMethod method) {
        this.uri = uri;
        this.method = method;
    }

    @NotNull
    public Request header(@NotNull String name, @NotNull String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Without a length the body is sent in chunks.
     */
    @NotNull
    public Request contentLength(long length) {
        this.contentLength = length;
        return this;
    }

    @NotNull
    public Request body(@NotNull InputStream body) {
        this.body = body;
        return this;
    }

    @NotNull
    public Request body(@NotNull byte[] body) {
        return body(new ByteArrayInputStream(body)).contentLength(body.length);
    }

    /**
     * @param proxy the proxy to go through, null for the system's choice.
     */
    @NotNull
    public Request proxy(@Nullable Proxy proxy) {
        this.proxy = proxy;
        return this;
    }

    /**
     * @param seconds the connect and read timeout, 0 for none.
     */
    @NotNull
    public Request timeout(long seconds) {
        this.timeoutInSeconds = seconds;
        return this;
    }

    /**
     * Sends the request and waits for the response status and headers; the body is read from the
     * response, which the caller closes.
     */
    @NotNull
    public Response sendAndWait() throws ClientException {
        try {
            HttpURLConnection connection = (HttpURLConnection) (proxy == null ? uri.toURL().openConnection() : uri.toURL().openConnection(proxy));
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout((int) (timeoutInSeconds * 1000));
            connection.setReadTimeout((int) (timeoutInSeconds * 1000));
            headers.forEach(connection::setRequestProperty);
            if (body != null) {
                connection.setDoOutput(true);
                if (contentLength >= 0) {
                    connection.setFixedLengthStreamingMode(contentLength);
                } else {
                    connection.setChunkedStreamingMode(0);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    body.transferTo(out);
                }
            }
            return new Response(connection);
        } catch (IOException | IllegalArgumentException e) {
            throw new ClientException(method + " " + uri + " failed", e);
        }
    }
}
