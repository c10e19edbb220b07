/*
 * Signals bad operation arguments as a ResourceException that carries a Data message, optionally
 * with the underlying cause, and adds no state of its own.
 */
package calnolio.plaf.jre.service.res.operation;

import ln.base_data.Data;

import calnolio.api.rest.exceptions.ResourceException;

import org.jetbrains.annotations.NotNull;

public class OperationArgumentException extends ResourceException {

    public OperationArgumentException(@NotNull Data message) {
        super(message);
    }

    public OperationArgumentException(@NotNull Data message, Throwable cause) {
        super(message, cause);
    }
}
