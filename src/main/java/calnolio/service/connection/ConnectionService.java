/*
 * Declares a VM service that creates HTTP and REST connections, each through a required proxy
 * configuration. Connections are built either from a full connection config or from separate
 * parts. For HTTP these parts are a URI string and a repository; for REST they are a URI, a user
 * ID and a session UUID.
 */
package calnolio.service.connection;

import com.calnolio.lisa.web.client.ProxyConfig;

import ln.base_connection.HTTPConnection;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.other.UUID;
import ln.base_data.text.ID;
import ln.base_data.uri.URIData;
import ln.base_lang.VMService;

import calnolio.service.resource.RestConnection;

import org.jetbrains.annotations.NotNull;

public interface ConnectionService extends VMService {

    HTTPConnection createHTTPConnection(CalnoLioConnectionConfig config, @NotNull ProxyConfig proxyConfig);

    HTTPConnection createHTTPConnection(String uri, String repository, @NotNull ProxyConfig proxyConfig);

    RestConnection createRestConnection(CalnoLioConnectionConfig config, @NotNull ProxyConfig proxyConfig);

    RestConnection createRestConnection(URIData connectionUri, ID user, UUID session, @NotNull ProxyConfig proxyConfig);
}
