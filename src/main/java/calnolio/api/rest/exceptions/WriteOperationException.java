/*
 * Unchecked base for the create, update, delete and execute failures. Its constructors are
 * package-private, so subclasses must live in this package, and the wrapping form takes its
 * message from the wrapped exception.
 */
package calnolio.api.rest.exceptions;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.exception.LNRuntimeException;
import ln.base_log.LoggingSuppressible;

import org.jetbrains.annotations.NotNull;

public abstract class WriteOperationException extends LNRuntimeException
        implements LoggingSuppressible {

  WriteOperationException(@NotNull Data message) {
    super(message);
  }

  WriteOperationException(Exception exception) {
    super(LNException.getMessageDataFrom(exception), exception);
  }
}
