package com.calnolio.http.client;

import com.calnolio.http.HttpStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpHeaders;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The response to a sent {@link Request}, with its whole body.
 */
public class Response implements AutoCloseable {
    private final HttpResponse<byte[]> response;

    Response(@NotNull HttpResponse<byte[]> response) {
        this.response = response;
    }

    @NotNull
    public HttpStatus status() {
        // Unknown codes give a status without a reason phrase.
        return HttpStatus.valueOf(response.statusCode());
    }

    @NotNull
    public HttpHeaders httpHeader() {
        return response.headers();
    }

    @Nullable
    public String header(@NotNull String name) {
        // Names match regardless of case. Only the first value of a repeated header is given, and
        // null if the header is missing.
        return response.headers().firstValue(name).orElse(null);
    }

    /**
     * @return the body, also of an error status; empty when there is none.
     */
    @NotNull
    public byte[] bodyAsBytes() {
        // A missing body gives a new empty array.
        return response.body() == null ? new byte[0] : response.body();
    }

    @NotNull
    public String bodyAsString(@NotNull Charset charset) throws IOException {
        // Malformed bytes are replaced, not reported, so no IOException comes from the decoding.
        return new String(bodyAsBytes(), charset);
    }

    @NotNull
    public InputStream bodyAsStream() {
        return new ByteArrayInputStream(bodyAsBytes());
    }

    /**
     * The body is read whole, so nothing is left open.
     */
    @Override
    public void close() {
    }
}
