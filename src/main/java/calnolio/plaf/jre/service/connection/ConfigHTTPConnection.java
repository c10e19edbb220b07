/*
 * Builds HTTP connections from a CalnoLioConnectionConfig. The superclass drives each request and
 * calls back here for the URL, SSL flag, timeout, host and authorization header, all read from the
 * one config field. open checks the config before delegating, so an invalid config fails before
 * any superclass open work.
 */
package calnolio.plaf.jre.service.connection;

import com.calnolio.base.io.base64.Base64Tunnels;
import com.calnolio.http.client.Request;
import com.calnolio.lisa.web.client.ProxyConfig;

import java.io.IOException;

import ln.base_data.Data;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

class ConfigHTTPConnection extends AbstractJREHTTPConnection {

    private final CalnoLioConnectionConfig config;

    ConfigHTTPConnection(final CalnoLioConnectionConfig config, final @NotNull ProxyConfig proxyConfig) {
        super(proxyConfig);
        this.config = config;
    }

    @Override
    public void open() throws IOException {
        // An invalid configuration is rejected with an LNIOException carrying a German UI message,
        // and super.open is never reached.
        if (!(config.isValidConfiguration())) {
            throw new LNIOException((Data) UIText.DE("Die Verbindungskonfiguration ist ungültig!"));
        }
        super.open();
    }

    @Override
    protected String buildURL(final String path) {
        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(config.isSSL() ? "https" : "http");
        urlBuilder.append("://");
        urlBuilder.append(config.getHost().stringValue());
        if (!config.getPort().isNIL()) {
            urlBuilder.append(":").append(config.getPort().intValue());
        }
        if (!path.startsWith("/")) {
            urlBuilder.append("/");
        }
        urlBuilder.append(path);

        return urlBuilder.toString();
    }

    @Override
    protected boolean isSSL() {
        return config.isSSL();
    }

    @Override
    protected long getTimeoutInSeconds() {
        return config.getTimeout();
    }

    @Override
    protected void fillAuthorization(final Request request) {
        // Basic authentication joins user and password with a colon and Base64-encodes the result,
        // so user "a" and password "b" send "Basic " followed by the encoding of "a:b".
        String toEncode = config.getUser().stringValue() + ":" + config.getPassword().stringValue();
        request.header("Authorization", "Basic " + Base64Tunnels.basic().encodeToString(toEncode.getBytes()));
    }

    @Override
    protected String getHost() {
        return config.getHost().stringValue();
    }
}
