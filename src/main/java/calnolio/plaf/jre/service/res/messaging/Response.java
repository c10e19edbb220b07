/*
 * A message whose row data is filled in by fillRowData, which may fail with a ResourceException.
 */
package calnolio.plaf.jre.service.res.messaging;

import calnolio.api.rest.exceptions.ResourceException;

public interface Response extends Message {
    void fillRowData() throws ResourceException;
}
