/*
 * Unchecked write-operation failure for creation, built either from a message Data or by wrapping
 * another exception.
 */
package calnolio.api.rest.exceptions;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public final class CreateException extends WriteOperationException {

  public CreateException(@NotNull Data message) {
    super(message);
  }

  public CreateException(Exception exception) {
    super(exception);
  }
}
