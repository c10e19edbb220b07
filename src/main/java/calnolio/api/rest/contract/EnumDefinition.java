/*
 * Enum definition that lists its constants and maps each one to a URI path segment.
 */
package calnolio.api.rest.contract;

import java.util.Iterator;

import ln.base_data.text.URIPathSegment;

public interface EnumDefinition extends ContainerResourceDefinition, ClassNameProvider, ActivatableResource {

  Iterator<? extends ConstantDefinition> getConstants();

  /**
   * Enum definitions never ask for a write transaction.
   */
  @Override
  default boolean runInWriteTransaction() {
    return false;
  }

  URIPathSegment getURIPathSegment(ConstantDefinition constant);

}
