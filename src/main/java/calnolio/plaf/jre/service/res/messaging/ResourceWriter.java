/*
 * Declares a sink that accepts resources of one Resource subtype, one at a time.
 */
package calnolio.plaf.jre.service.res.messaging;

import calnolio.api.rest.Resource;

public interface ResourceWriter<T extends Resource> {
    void addResource(T resource);
}
