/*
 * HTTP connection bound to an existing session. Requests go to paths under a fixed base URL and
 * authenticate by sending the session ID as a cookie instead of user credentials. The constructors
 * only store values and open validates them. The superclass then calls back for the URL, SSL flag,
 * timeout, host and authorization.
 */
package calnolio.plaf.jre.service.connection;

import com.calnolio.http.client.Request;
import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.web.client.ProxyConfig;
import com.calnolio.lisa.web.shared.SessionCredentials;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import ln.base_data.Data;
import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UIText;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

public class JRESessionHTTPConnection extends AbstractJREHTTPConnection {
    private final String baseUrl;

    /**
     * Takes the proxy settings from the global ApplicationConfig instead of from the caller.
     */
    public JRESessionHTTPConnection(@NotNull final String baseUrl, @NotNull final String sessionID) {
        this(baseUrl, sessionID, ApplicationConfig.get().getLnProxyConfig());
    }

    public JRESessionHTTPConnection(@NotNull final String baseUrl, @NotNull final String sessionID, final @NotNull ProxyConfig lnProxy) {
        super(lnProxy);
        this.baseUrl = baseUrl;
        this.sessionID = sessionID;
    }

    @Override
    public void open() throws IOException {
        // Both values must be non-empty at open time, because construction alone never checks
        // them.
        if (StringUtil.isEmpty(baseUrl) || StringUtil.isEmpty(sessionID)) {
            throw new LNIOException((Data) UIText.DE("Die benötigten Werte für den Host und die SessionID sind im aktuellen Ausführungskontext nicht verfügbar!"));
        }
        super.open();
    }

    @Override
    protected String buildURL(final String path) {
        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        if (!path.startsWith("/")) {
            urlBuilder.append("/");
        }
        // drop a trailing slash from the path
        final String trimmedPath = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        urlBuilder.append(trimmedPath);
        return urlBuilder.toString();
    }

    @Override
    protected boolean isSSL() {
        // SSL is inferred from the scheme prefix of the base URL alone, so only a base URL
        // starting with "https" counts as SSL.
        return this.baseUrl.startsWith("https");
    }

    @Override
    protected long getTimeoutInSeconds() {
        return 0L;
    }

    @Override
    protected void fillAuthorization(final Request request) {
        request.header("Cookie", SessionCredentials.createSessionCookie(this.sessionID));
    }

    @Override
    protected String getHost() {
        try {
            // A malformed base URL is rethrown as an unchecked IllegalArgumentException, so
            // callers of getHost need not handle MalformedURLException.
            return new URL(baseUrl).getHost();
        } catch (final MalformedURLException e) {
            throw new IllegalArgumentException("snh: illegal URL", e);
        }
    }
}
