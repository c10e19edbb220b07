/*
 * Wraps an unexpected exception as a resource failure that, unlike the default, keeps logging
 * enabled.
 */
package calnolio.api.rest.exceptions;

public final class ResourceIOException extends ResourceException {

  public static ResourceIOException unexpectedIOException(Exception exception) {
    return new ResourceIOException(exception);
  }

  private ResourceIOException(Exception exception) {
    super(exception, true);
  }

}
