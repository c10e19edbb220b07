/*
 * Declares the singleton service for calling servlet APIs over REST, with the same callServlet
 * signature as RestAccessDelegate, minus the IllegalArgumentException clause.
 */
package calnolio.service.connection;

import com.calnolio.http.HttpMethod;
import com.calnolio.http.client.ClientException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ServiceLoader;

import ln.base_lang.ServiceProvider;
import ln.base_lang.SingletonExpectedService;

import org.jetbrains.annotations.NotNull;

public interface RestAccessService extends SingletonExpectedService {

    <T> T callServlet(int idSite, int idSysServlet, @NotNull HttpMethod method, int version, @NotNull Type returnType,
                      Object... args) throws RestAccessException, IOException, ClientException;

    /**
     * Obtains the instance through ServiceProvider, passing a supplier that runs a ServiceLoader
     * lookup for RestAccessService implementations.
     */
    static RestAccessService get() {
        return ServiceProvider.getService(RestAccessService.class, () -> ServiceLoader.load(RestAccessService.class));
    }
}
