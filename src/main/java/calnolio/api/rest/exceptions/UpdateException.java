/*
 * Unchecked write-operation failure for updates, built either from a message Data or by wrapping
 * another exception.
 */
package calnolio.api.rest.exceptions;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public final class UpdateException extends WriteOperationException {

  public UpdateException(@NotNull Data message) {
    super(message);
  }

  public UpdateException(Exception exception) {
      super(exception);
  }
}
