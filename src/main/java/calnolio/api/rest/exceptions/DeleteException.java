/*
 * Unchecked write-operation failure for deletion, built either from a message Data or by wrapping
 * another exception.
 */
package calnolio.api.rest.exceptions;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public final class DeleteException extends WriteOperationException {

  public DeleteException(@NotNull Data message) {
    super(message);
  }

  public DeleteException(Exception exception) {
    super(exception);
  }

}
