/*
 * Marks a message that can be read row by row; next throws UnsupportedOperationException unless an
 * implementation overrides it.
 */
package calnolio.plaf.jre.service.res.messaging;

import calnolio.api.rest.exceptions.ResourceException;

public interface Request extends Message {
    default boolean next() throws ResourceException {
        throw new UnsupportedOperationException("not supported in this resource-context!");
    }
}
