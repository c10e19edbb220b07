/*
 * Sends one HTTP request per call, with no connection held between calls. Each execute method
 * passes its arguments to send. send takes the absolute URL from the subclass's buildURL, chooses
 * a proxy for that URL from the current browser settings, sets the subclass's timeout, the Accept
 * header and any extra headers, and lets the subclass add authorization last. The whole response
 * body is read into memory before the status is checked, so the result stays readable after the
 * underlying response is closed. A 415 status becomes UnknownContentTypeException; any other
 * status outside 200..299, and any client failure, becomes IOException.
 */
package calnolio.plaf.jre.service.connection;

import com.calnolio.http.HttpMethod;
import com.calnolio.http.client.ClientException;
import com.calnolio.http.client.Request;
import com.calnolio.http.client.Response;
import com.calnolio.lib.platform.BrowserSettings;
import com.calnolio.lib.platform.PlatformUtil;
import com.calnolio.lisa.web.client.ProxyConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import ln.base_connection.HTTPConnection;
import ln.base_connection.HTTPResponse;
import ln.base_connection.UnknownContentTypeException;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HTTP connection of the JRE platform: each request is sent on its own, through the proxy that the
 * proxy settings choose for its address, and authorized by the subclass.
 */
abstract class AbstractJREHTTPConnection implements HTTPConnection {
    /**
     * Asked again on every request together with freshly fetched browser settings, so a change to
     * the proxy settings applies to the next request.
     */
    private final ProxyConfig proxyConfig;
    /**
     * The session the requests belong to, if the subclass authenticates with one.
     */
    protected String sessionID;

    protected AbstractJREHTTPConnection(@NotNull ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    /**
     * Nothing is kept open between requests; subclasses check their settings here first.
     */
    @Override
    public void open() throws IOException {
    }

    @Override
    public void close() {
    }

    @Override
    @NotNull
    public HTTPResponse executeGet(@NotNull Text path, @NotNull String accept) throws IOException {
        // The interface declares no UnknownContentTypeException for GET, so a 415 answer is
        // rethrown as IOException that keeps the cause.
        try {
            return send(HttpMethod.GET, path, null, null, accept, Collections.emptyMap());
        } catch (UnknownContentTypeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    @NotNull
    public HTTPResponse executePost(@NotNull Text path, @NotNull String contentType, @NotNull InputStream content, @NotNull String accept,
            @NotNull Map<String, String> headers) throws IOException, UnknownContentTypeException {
        return send(HttpMethod.POST, path, contentType, content, accept, headers);
    }

    @Override
    @NotNull
    public HTTPResponse executePut(@NotNull Text path, @NotNull String contentType, @NotNull InputStream content, @NotNull String accept,
            @NotNull Map<String, String> headers) throws IOException, UnknownContentTypeException {
        return send(HttpMethod.PUT, path, contentType, content, accept, headers);
    }

    @Override
    @NotNull
    public HTTPResponse executeDelete(@NotNull Text path, @NotNull String accept, @NotNull Map<String, String> headers) throws IOException {
        // Wrapped for the same reason as in executeGet, because DELETE also sends no body.
        try {
            return send(HttpMethod.DELETE, path, null, null, accept, headers);
        } catch (UnknownContentTypeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * @return the absolute URL of the path.
     */
    protected abstract String buildURL(String path);

    protected abstract boolean isSSL();

    /**
     * @return the connect and read timeout, 0 for none.
     */
    protected abstract long getTimeoutInSeconds();

    protected abstract void fillAuthorization(Request request);

    protected abstract String getHost();

    private HTTPResponse send(HttpMethod method, Text path, @Nullable String contentType, @Nullable InputStream content, String accept,
            Map<String, String> headers) throws IOException, UnknownContentTypeException {
        // URI.create throws IllegalArgumentException for a malformed URL, and nothing here wraps
        // it.
        String url = buildURL(path.stringValue());
        Request request = new Request(URI.create(url), method)
                .proxy(proxyFor(url))
                .timeout(getTimeoutInSeconds())
                .header("Accept", accept);
        headers.forEach(request::header);
        // Only POST and PUT pass content, so only they get a Content-Type header and a body.
        if (content != null) {
            request.header("Content-Type", contentType).body(content);
        }
        // Called after the URL, proxy, timeout and headers are set, so the subclass works on the
        // finished request.
        fillAuthorization(request);
        // The try-with-resources closes the response on every path, including the exceptions
        // thrown inside it.
        try (Response response = request.sendAndWait()) {
            // The body is read before the status is checked so that the error message below can
            // include the server's text.
            byte[] body = response.bodyAsBytes();
            // For GET and DELETE the content type is null, so the message reads "null", and the
            // caller wraps the exception into IOException.
            if (response.status().code() == 415) {
                throw new UnknownContentTypeException("The server does not accept " + contentType + " for " + url);
            }
            // Integer division keeps only the status class: 204 / 100 = 2 passes, while 302 / 100
            // = 3 and 404 / 100 = 4 fail.
            if (response.status().code() / 100 != 2) {
                throw new IOException(method + " " + url + ": " + response.status() + " " + new String(body, StandardCharsets.UTF_8));
            }
            String type = response.header("Content-Type");
            // Drops parameters from the media type, so "application/json; charset=utf-8" becomes
            // "application/json". A missing header gives null.
            return new BufferedResponse(type == null ? null : type.split(";")[0].trim(), body);
        } catch (ClientException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Returns Proxy.NO_PROXY for a direct connection. Otherwise it builds an HTTP proxy from the
     * host and port that the settings give for this URL.
     */
    private Proxy proxyFor(String url) {
        BrowserSettings browserSettings = PlatformUtil.getInstance().currentBrowserSettings();
        if (!proxyConfig.isUseProxy(browserSettings, url)) {
            return Proxy.NO_PROXY;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConfig.getProxyHost(browserSettings, url), proxyConfig.getProxyPort(browserSettings, url)));
    }

    /**
     * Holds the fully read body. Each getContentStream call returns a new stream positioned at the
     * start, so the content can be read more than once.
     */
    private static final class BufferedResponse implements HTTPResponse {
        private final String contentType;
        private final byte[] content;

        private BufferedResponse(@Nullable String contentType, byte[] content) {
            this.contentType = contentType;
            this.content = content;
        }

        @Override
        @Nullable
        public String getContentType() {
            return contentType;
        }

        @Override
        @NotNull
        public InputStream getContentStream() {
            return new ByteArrayInputStream(content);
        }
    }
}
