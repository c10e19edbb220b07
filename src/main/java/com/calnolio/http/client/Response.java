package com.calnolio.http.client;

import com.calnolio.http.HttpStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The response to a sent {@link Request}; closing it releases the connection.
 */
public class Response implements AutoCloseable {
    private final HttpURLConnection connection;
    private final HttpStatus status;

    Response(@NotNull HttpURLConnection connection) throws IOException {
        this.connection = connection;
        this.status = HttpStatus.valueOf(connection.getResponseCode());
    }

    @NotNull
    public HttpStatus status() {
        return status;
    }

    @Nullable
    public String header(@NotNull String name) {
        return connection.getHeaderField(name);
    }

    /**
     * @return the body, also of an error status; empty when there is none.
     */
    @NotNull
    public InputStream bodyAsStream() throws IOException {
        InputStream in = status.code() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return in != null ? in : new ByteArrayInputStream(new byte[0]);
    }

    @NotNull
    public byte[] bodyAsBytes() throws IOException {
        try (InputStream in = bodyAsStream()) {
            return in.readAllBytes();
        }
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
