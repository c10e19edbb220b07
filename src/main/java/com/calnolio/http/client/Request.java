/*
 * Collects an HTTP/1.1 request in fields through chained setters and turns it into a JDK
 * HttpClient call only when it is sent. send() builds a fresh client from the timeout and proxy,
 * and a request from the URI, headers and body. It sends the request asynchronously and completes
 * its own future with a Response or with a ClientException from toClientException. sendAndWait()
 * blocks on that future. The fields are read only at send time, so every setter must be called
 * before sending.
 */
package com.calnolio.http.client;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.http.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.UnknownHostException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.channels.UnresolvedAddressException;
import java.security.cert.CertificateException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Future;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An HTTP/1.1 request to an absolute URI, filled step by step and sent with {@link #sendAndWait()}
 * or {@link #send()}.
 */
public class Request {
    /**
     * Headers that the client sets itself from the request.
     */
    private static final Set<String> CLIENT_HEADERS = Set.of("content-length", "transfer-encoding", "connection", "host", "expect", "upgrade");

    private final URI uri;
    private final HttpMethod method;
    /**
     * Keeps insertion order; a repeated name with the same spelling replaces the earlier value,
     * while names that differ only in case are kept apart.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    @Nullable private Proxy proxy;
    @Nullable private InputStream body;
    /**
     * -1 means the length is unknown; build() decides how 0 and positive values are sent.
     */
    private long contentLength = -1;
    /**
     * 0 means no timeout; a negative value makes the JDK builders throw, which toClientException
     * reports as INVALID_TIMEOUT.
     */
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
        // Sets both the stream and the exact length, so a 5-byte array goes out with a fixed
        // length of 5, and an empty array goes out as no body at all.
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
     * Goes through the proxy of the settings: directly for {@link ProxySettings.Type#NO_PROXY}, through the given
     * "host:port" for {@link ProxySettings.Type#INDIVIDUAL}, else as the system chooses.
     */
    @NotNull
    public Request proxy(@NotNull ProxySettings settings) {
        if (settings.type == ProxySettings.Type.NO_PROXY) {
            return proxy(Proxy.NO_PROXY);
        }
        // Splits at the last colon, so "proxyhost:3128" gives host "proxyhost" and port 3128; the
        // address is left unresolved for the client to resolve.
        if (settings.type == ProxySettings.Type.INDIVIDUAL && settings.host != null && settings.host.value.contains(":")) {
            String host = settings.host.value;
            int colon = host.lastIndexOf(':');
            return proxy(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host.substring(0, colon),
                Integer.parseInt(host.substring(colon + 1)))));
        }
        // Other types, and an individual host without a port, fall back to null, so client()
        // leaves the proxy unset and the JDK's default selector decides.
        return proxy((Proxy) null);
    }

    /**
     * @param seconds the connect and response timeout, 0 for none.
     */
    @NotNull
    public Request timeout(long seconds) {
        this.timeoutInSeconds = seconds;
        return this;
    }

    /**
     * Sends the request and waits for the response.
     */
    @NotNull
    public Response sendAndWait() throws ClientException {
        try {
            // A failure arrives as an ExecutionException around the ClientException that send()
            // made; toClientException unwraps it and returns it as it is.
            return send().get();
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's flag, so it is set again for
            // callers further up.
            Thread.currentThread().interrupt();
            throw new ClientException(ClientException.Reason.REQUEST_INTERRUPTED, method + " " + uri + " interrupted", e);
        } catch (Exception e) {
            throw toClientException(e);
        }
    }

    /**
     * Sends the request; the future gives the response, or fails with a {@link ClientException}.
     */
    @NotNull
    public Future<Response> send() {
        // The future is created here so that every failure, thrown before or after sending,
        // reaches the caller in the same form.
        CompletableFuture<Response> result = new CompletableFuture<>();
        try {
            // A new client is built for each send, because the timeout and proxy belong to this
            // request.
            client().sendAsync(build(), HttpResponse.BodyHandlers.ofByteArray()).whenComplete((response, failure) -> {
                if (failure == null) {
                    // By now the byte-array handler has read the whole body, so the Response holds
                    // it in memory.
                    result.complete(new Response(response));
                } else {
                    result.completeExceptionally(toClientException(failure));
                }
            });
        } catch (RuntimeException e) {
            // Failures thrown before sending, such as IllegalArgumentException from an unusable
            // URI or a negative timeout in the builders, land here instead of escaping from
            // send().
            result.completeExceptionally(toClientException(e));
        }
        return result;
    }

    private HttpClient client() {
        HttpClient.Builder builder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
        if (timeoutInSeconds != 0) {
            builder.connectTimeout(Duration.ofSeconds(timeoutInSeconds));
        }
        if (proxy != null) {
            // A DIRECT proxy, as made for NO_PROXY settings, turns proxying off; any other proxy
            // must carry an InetSocketAddress, which ProxySelector.of then uses for every URI.
            builder.proxy(proxy.type() == Proxy.Type.DIRECT ? HttpClient.Builder.NO_PROXY : ProxySelector.of((InetSocketAddress) proxy.address()));
        }
        return builder.build();
    }

    private HttpRequest build() {
        HttpRequest.Builder builder = HttpRequest.newBuilder(uri);
        if (timeoutInSeconds != 0) {
            builder.timeout(Duration.ofSeconds(timeoutInSeconds));
        }
        headers.forEach((name, value) -> {
            // Names are compared in lower case because header names are case-insensitive; the
            // client sets these headers itself, so the caller's values are dropped.
            if (!CLIENT_HEADERS.contains(name.toLowerCase())) {
                builder.header(name, value);
            }
        });
        HttpRequest.BodyPublisher publisher;
        if (body == null) {
            publisher = HttpRequest.BodyPublishers.noBody();
        } else {
            // The supplier lambda needs an effectively final copy of the field.
            InputStream content = body;
            HttpRequest.BodyPublisher stream = HttpRequest.BodyPublishers.ofInputStream(() -> content);
            // With length 10 the stream is sent with a fixed length of 10; with 0 no body is sent
            // even if a stream was set; with the default -1 the length is unknown and the stream
            // goes out in chunks.
            publisher = contentLength > 0 ? HttpRequest.BodyPublishers.fromPublisher(stream, contentLength)
                    : contentLength == 0 ? HttpRequest.BodyPublishers.noBody() : stream;
        }
        return builder.method(method.name(), publisher).build();
    }

    private ClientException toClientException(Throwable failure) {
        Throwable cause = failure;
        // Strips the CompletionException of the async pipeline and the ExecutionException of
        // Future.get(), stopping at a wrapper that has no cause.
        while ((cause instanceof CompletionException || cause instanceof java.util.concurrent.ExecutionException) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        // An exception that is already classified, such as one from the send() callback, is
        // returned as it is, so sendAndWait() does not wrap it twice.
        if (cause instanceof ClientException) {
            return (ClientException) cause;
        }
        ClientException.Reason reason;
        if (cause instanceof HttpTimeoutException) {
            reason = ClientException.Reason.REQUEST_TIMEOUT;
        } else if (cause instanceof ConnectException) {
            // hasCause searches the whole chain, so a ConnectException caused by an
            // UnresolvedAddressException counts as an unresolved host.
            reason = hasCause(cause, UnresolvedAddressException.class) || hasCause(cause, UnknownHostException.class)
                    ? ClientException.Reason.UNRESOLVED_HOST : ClientException.Reason.CONNECT_FAILED;
        } else if (cause instanceof SSLException) {
            reason = hasCause(cause, CertificateException.class) ? ClientException.Reason.CERTIFICATE_ERROR : ClientException.Reason.TLS_ERROR;
        } else if (cause instanceof InterruptedException) {
            reason = ClientException.Reason.REQUEST_INTERRUPTED;
        } else if (cause instanceof IllegalArgumentException) {
            // The JDK builders throw IllegalArgumentException both for a non-positive timeout and
            // for an unusable URI; a negative timeout tells the two apart.
            reason = timeoutInSeconds < 0 ? ClientException.Reason.INVALID_TIMEOUT : ClientException.Reason.INVALID_URI;
        } else {
            reason = ClientException.Reason.REQUEST_FAILED;
        }
        return new ClientException(reason, method + " " + uri + " failed: " + cause.getMessage(), cause);
    }

    private static boolean hasCause(Throwable failure, Class<? extends Throwable> type) {
        // Checks the failure itself first, then each cause in turn until the chain ends.
        for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
            if (type.isInstance(cause)) {
                return true;
            }
        }
        return false;
    }
}
