/*
 * Factory that maps each ConnectionService request to a JRE-side implementation. Config-based HTTP
 * connections send Basic credentials from the config, while URL-plus-session connections send a
 * session cookie. REST connections are handed to HttpRestConnection with the same arguments. Every
 * call returns a new object, and nothing is shared between calls.
 */
package calnolio.plaf.jre.service.connection;

import com.calnolio.lisa.web.client.ProxyConfig;

import ln.base_connection.HTTPConnection;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.other.UUID;
import ln.base_data.text.ID;
import ln.base_data.uri.URIData;

import calnolio.service.connection.ConnectionService;
import calnolio.service.resource.RestConnection;

import org.jetbrains.annotations.NotNull;

public class JREConnectionService implements ConnectionService {

    @Override
    public HTTPConnection createHTTPConnection(final CalnoLioConnectionConfig config, final @NotNull ProxyConfig proxyConfig) {
        return new ConfigHTTPConnection(config, proxyConfig);
    }

    @Override
    public HTTPConnection createHTTPConnection(final String baseUrl, final String sessionID, final @NotNull ProxyConfig proxyConfig) {
        return new JRESessionHTTPConnection(baseUrl, sessionID, proxyConfig);
    }

    @Override
    public RestConnection createRestConnection(final CalnoLioConnectionConfig config, final @NotNull ProxyConfig proxyConfig) {
        return new HttpRestConnection(config, proxyConfig);
    }

    @Override
    public RestConnection createRestConnection(final URIData data, final ID tenantID, final UUID userUUID, final @NotNull ProxyConfig proxyConfig) {
        return new HttpRestConnection(data, tenantID, userUUID, proxyConfig);
    }
}
