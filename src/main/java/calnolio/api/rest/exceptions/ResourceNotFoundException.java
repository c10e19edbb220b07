/*
 * Builds resource-not-found errors through static factories. Each factory turns its input into a
 * message Data: plain text, a safe text block, or a UI text with one parameter. The public
 * constructors take a raw string or a Data directly.
 */
package calnolio.api.rest.exceptions;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.ID;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.uri.URIPath;

import calnolio.api.rest.Resource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceNotFoundException extends ResourceException {

  public static ResourceNotFoundException notAuthenticated() {
    return new ResourceNotFoundException(Text.valueOf("notAuthenticated"));
  }

  public static ResourceNotFoundException notFoundURIPath(URIPath path) {
    // Delegates with a null cause, so the message holds only the quoted path.
    return notFoundURIPath(path, null);
  }

  public static ResourceNotFoundException notFoundURIPath(URIPath path, @Nullable Exception cause) {
    // With a cause, the message reads for example URIPath not found: 'a/b, timeout'. The cause's
    // message sits inside the closing quote.
    return new ResourceNotFoundException(TextBlock.safeValueOf( "URIPath not found: '" + path.stringValue() + (cause != null ? ", " + cause.getMessage():"")+ "'" ));
  }

  public static ResourceNotFoundException notFound(Data data) {
    return new ResourceNotFoundException(UITextBlock.textGlobal("data not found: %1").param("%1", data).build());
  }

  public static ResourceNotFoundException identifiableNotFound(Long id) {
    return new ResourceNotFoundException(Text.safeValueOf("identifiable not found: " + id));
  }

  public static ResourceNotFoundException invalidRoot() {
    return new ResourceNotFoundException(Text.valueOf("the current database root does not support resources!"));
  }

  public static ResourceNotFoundException invalidID(ID id) {
    return new ResourceNotFoundException(Text.safeValueOf("Resource not found: " + id));
  }

  /**
   * The path and both classes are joined by string concatenation, so each class appears as its
   * toString value, with "class" or "interface" before the name.
   */
  public static ResourceNotFoundException wrongClass(URIPath actualPath, Class<?> expectedClass,  Class<? extends Resource > foundClass) {
    return new ResourceNotFoundException(TextBlock.safeValueOf( "wrong class: " + actualPath.stringValue() + ", expected class was: " + expectedClass +", found class is: " + foundClass ));
  }


  @Deprecated
  public ResourceNotFoundException(String message) {
    super(TextBlock.safeValueOf(message));
  }

  public ResourceNotFoundException(@NotNull Data message) {
    super(message);
  }
}
