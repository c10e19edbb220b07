/*
 * Calls a server-side servlet API over REST. The varargs are serialized as a JSON array and sent
 * to a versioned path with the session cookie, and the response is decoded into the requested
 * type. Building the request is left to a RestRequestCreator, and the session id comes from a
 * supplier queried on each call. Serialization and sending run under
 * AccessController.doPrivileged, and the checked exceptions thrown inside those blocks are
 * unwrapped again afterwards.
 */
package calnolio.service.connection;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calnolio.base.sugar.ShouldNeverHappenException;
import com.calnolio.http.HttpMethod;
import com.calnolio.http.HttpStatus;
import com.calnolio.http.client.ClientException;
import com.calnolio.http.client.Request;
import com.calnolio.http.client.Response;
import com.calnolio.lisa.io.ObjectMapperUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class RestAccessDelegate {

    private final Supplier<String> sessionIdSupplier;
    private final RestRequestCreator requestCreator;

    public RestAccessDelegate(@NotNull Supplier<String> sessionIdSupplier,
                              @NotNull RestRequestCreator requestCreator) {
        this.sessionIdSupplier = sessionIdSupplier;
        this.requestCreator = requestCreator;
    }

    @SuppressWarnings("unchecked")
    public <T> T callServlet(int idSite, int idSysServlet, @NotNull HttpMethod method, int version, @NotNull Type returnType,
            Object... args) throws RestAccessException, IOException, IllegalArgumentException, ClientException {
        try {
            ObjectMapper mapper = ObjectMapperUtil.createDefaultObjectMapper();
            // Serializes the whole args array, so a call with two arguments sends a JSON array of
            // two values. It runs privileged so that the mapper works with this code's
            // permissions.
            byte[] body = AccessController.doPrivileged((PrivilegedExceptionAction<byte[]>)() -> mapper.writeValueAsBytes(args));
            // Example: version 2, site 5 and servlet 17 give "/rest/servletapi/v2/5/17".
            URI uri = URI.create("/rest/servletapi/v" + version + "/" + idSite + "/" + idSysServlet);

            // The session id is read fresh on every call and sent as the calnolio_session_id
            // cookie.
            Request request = requestCreator.createRequest(uri, method, body)
                    .contentLength(body.length)
                    .header("Content-Type", "application/json")
                    .header("Cookie", "calnolio_session_id=" + sessionIdSupplier.get());

            return AccessController.doPrivileged((PrivilegedExceptionAction<T>)() -> {
                // try-with-resources closes the response on both the success path and the error
                // path.
                try (Response response = request.sendAndWait()) {
                    // Only status OK counts as success; any other status, including other 2xx
                    // codes, takes the error branch. constructType resolves the given Type, so
                    // generic return types are decoded with their type arguments.
                    if (response.status() == HttpStatus.OK) {
                        return mapper.readValue(response.bodyAsBytes(), mapper.constructType(returnType));

                    } else {
                        // Only the first error entry is used. An empty errors array makes
                        // parseFirst throw IllegalStateException, which is unchecked and so
                        // propagates directly instead of inside PrivilegedActionException.
                        ClientErrorObject errorObject = new ErrorResponseParser(mapper, response.bodyAsBytes(), response.status().code())
                                .parseFirst();
                        throw new RestAccessException(errorObject);

                    }
                }
            });

        } catch (PrivilegedActionException e) {
            // Unpack the checked exceptions and send them forward
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException)cause;
            }
            if (cause instanceof ClientException) {
                throw (ClientException)cause;
            }
            if (cause instanceof RestAccessException) {
                throw (RestAccessException)cause;
            }
            // Any checked cause other than the three handled above is rethrown wrapped in this
            // unchecked exception.
            throw new ShouldNeverHappenException(e);
        }
    }

    @FunctionalInterface
    public interface RestRequestCreator {
        @NotNull Request createRequest(@NotNull URI uri, @NotNull HttpMethod method, @NotNull byte[] body);
    }

}
