/*
 * Unchecked write-operation failure for execution, built only from a message Data.
 */
package calnolio.api.rest.exceptions;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public final class ExecuteException extends WriteOperationException {

  public ExecuteException(@NotNull Data message) {
    super(message);
  }

}
