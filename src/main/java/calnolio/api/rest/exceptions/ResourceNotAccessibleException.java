/*
 * Signals missing permissions for a resource. throwNoAccessException always throws one with a
 * German message naming the resource path, and the error code is fixed to "Permission" with no
 * error object.
 */
package calnolio.api.rest.exceptions;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;
import ln.base_lang.ErrorCodeOwner;

import calnolio.api.rest.Resource;

import org.jetbrains.annotations.NotNull;

public class ResourceNotAccessibleException extends ResourceException implements ErrorCodeOwner {

  public static void throwNoAccessException(Resource resource) throws ResourceNotAccessibleException {
    throw new ResourceNotAccessibleException(UITextBlock.textDE("Ihnen fehlen Berechtigungen f\u00fcr das Element '%1'!").param("%1", resource.getPath()).build());
  }

  /**
   * Private, so throwNoAccessException is the only way to create one.
   */
  private ResourceNotAccessibleException(@NotNull Data message) {
    super(message);
  }

  @Override
  public String getErrorCode() {
    return "Permission";
  }

  public Object getErrorObject() {
    return null;
  }
}
