/*
 * Checked exception that carries the ClientErrorObject of a failed REST call and uses its detail,
 * which may be null, as the message.
 */
package calnolio.service.connection;

import org.jetbrains.annotations.NotNull;

public class RestAccessException extends Exception {

    private final ClientErrorObject errorObject;

    public RestAccessException(@NotNull ClientErrorObject clientErrorObject) {
        super(clientErrorObject.getDetail());
        this.errorObject = clientErrorObject;
    }

    @NotNull
    public ClientErrorObject getErrorObject() { return errorObject; }
}
