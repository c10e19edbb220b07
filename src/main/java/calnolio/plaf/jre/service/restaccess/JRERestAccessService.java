/*
 * Implements RestAccessService by handing each servlet call to a RestAccessDelegate, which gets
 * the session ID and a way to build requests from this class. Both lambdas read system properties
 * whenever the delegate calls them, so a property set later still applies.
 */
package calnolio.plaf.jre.service.restaccess;

import com.calnolio.http.HttpMethod;
import com.calnolio.http.client.ClientException;
import com.calnolio.http.client.Request;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;

import calnolio.service.connection.RestAccessDelegate;
import calnolio.service.connection.RestAccessException;
import calnolio.service.connection.RestAccessService;

import org.jetbrains.annotations.NotNull;

/**
 * Calls the servlets of the server that the system property "calnolio.server.url" names (e.g.
 * "http://127.0.0.1:8080"), in the session of the system property "calnolio.session.id".
 */
public class JRERestAccessService implements RestAccessService {

    /**
     * An unset session property gives an empty string; each request URI is resolved against the
     * server URI, and an absolute URI stays as it is.
     */
    private final RestAccessDelegate delegate = new RestAccessDelegate(
            () -> System.getProperty("calnolio.session.id", ""),
            (uri, method, body) -> new Request(serverURI().resolve(uri), method).body(body));

    @Override
    public <T> T callServlet(int idSite, int idSysServlet, @NotNull HttpMethod method, int version, @NotNull Type returnType,
                             Object... args) throws RestAccessException, IOException, ClientException {
        return delegate.callServlet(idSite, idSysServlet, method, version, returnType, args);
    }

    /**
     * Runs while a request is built, so an unset property fails that call with
     * IllegalStateException rather than construction; a malformed value makes URI.create throw
     * IllegalArgumentException.
     */
    private static URI serverURI() {
        final String url = System.getProperty("calnolio.server.url");
        if (url == null) {
            throw new IllegalStateException("the system property calnolio.server.url names no server");
        }
        return URI.create(url);
    }
}
