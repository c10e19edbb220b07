package com.calnolio.lisa.panelwidgets;

import java.util.ServiceLoader;

import ln.base_data.uri.URIPath;
import ln.base_lang.ServiceProvider;
import ln.base_lang.SingletonExpectedService;

import org.jetbrains.annotations.NotNull;

/**
 * Retrieves the URIPath for a OID.
 *
 */
public interface URIPathService extends SingletonExpectedService {

    /**
     * Singleton instance of {@link URIPathService}.
     */
    URIPathService INSTANCE = ServiceProvider.getService(URIPathService.class, () -> ServiceLoader.load(URIPathService.class));

    /**
     * Get the {@link URIPathService} instance.
     * @return Instance of {@link URIPathService}.
     */
    static URIPathService get() {
        // Resolved once when the interface is initialised; every caller shares the same instance.
        return INSTANCE;
    }

    /**
     * Returns the URIPath for a OID.
     *
     * @param OID OID.
     * @return URIPath
     */
    @NotNull
    URIPath retrieveURIPathForOID(final long OID);
}
