/*
 * Models a node in the REST resource tree: each resource knows its own path segment and its
 * parent. Its full path, name and lock messages are all derived by walking the parents up to a
 * ResourceRoot. Access checks go through four per-kind flags that all default to granted.
 */
package calnolio.api.rest;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.URIPathSegment;
import ln.base_data.uri.URIPath;
import ln.imdb.locking.LockOwner;
import ln.imdb.locking.Lockable;
import ln.imdb.txn.Transaction;
import ln.imdb.util.LockingException;

import calnolio.api.rest.exceptions.ResourceNotAccessibleException;
import calnolio.plaf.jre.service.res.operation.OperationException;

public interface Resource extends Lockable, Skinnable {

  URIPathSegment getPathSegment();

  Resource getParentResource();

  /**
   * Builds a German message whose %1 is replaced by this resource's path and %2 by the lock
   * owner's name, so it needs the same active transaction as getPath.
   */
  default LockingException createLockingException(final LockOwner lockOwnerToDisplay) {
    return new LockingException(UIText.textDE("Die Ressource '%1' ist zurzeit durch den Benutzer '%2' gesperrt. Änderungen können daher nicht durchgeführt werden.")
            .param("%1", (Data) getPath())
            .param("%2", (Data) Text.safeValueOf(lockOwnerToDisplay.getName())).build());
  }

  /**
   * Walks up the parents to the root and prepends each segment, then prepends the module ID. For
   * example, a resource b under a under the root, in module 7, gives segments 7, a, b, and the
   * root itself gives just 7.
   */
  default URIPath getPath() {
    final List<URIPathSegment> uriPathSegmentList = new ArrayList<>();
    Resource resource = this;
    // The loop stops before reaching the root, whose getPathSegment throws. A null parent met
    // before a root breaks the chain and raises an IllegalStateException.
    while (!(resource instanceof ResourceRoot)) {
      uriPathSegmentList.add(0, resource.getPathSegment());
      final Resource parentResource = resource.getParentResource();
      if (parentResource == null) {
        throw new IllegalStateException(OperationException.invalidParentResource(resource));
      }
      resource = parentResource;
    }
    uriPathSegmentList.add(0, getModuleIDPathSegment());
    return URIPath.valueOf(uriPathSegmentList.toArray(new URIPathSegment[uriPathSegmentList.size()]));
  }

  default URIPathSegment getModuleIDPathSegment() {
    // Reads the module ID from the current transaction's database, so this only works while a
    // transaction is active.
    return URIPathSegment.valueOf(Integer.toString(Transaction.current().getIMDB().getModuleKey().getModuleID().intValue()));
  }

  default boolean isResource() {
    return true;
  }

  default boolean hasStructureReadAccess() {
    return true;
  }

  /**
   * Maps each access kind to its own overridable check, so subclasses restrict access by
   * overriding a single has method.
   */
  default boolean hasAccess(final AccessType accessType) {
    switch (accessType) {
      case STRUCTURE_READ:
        return hasStructureReadAccess();
      case STRUCTURE_WRITE:
        return hasStructureWriteAccess();
      case VALUE_READ:
        return hasValueReadAccess();
      case VALUE_WRITE:
        return hasValueWriteAccess();
    }
    // Reached only if an enum constant has no case above.
    throw new IllegalStateException("snh: accessType not handled: " + accessType);
  }

  /**
   * Delegates the throwing to ResourceNotAccessibleException, so callers get an exception instead
   * of a false result.
   */
  default void checkAccess(final AccessType accessType) throws ResourceNotAccessibleException {
    if (!hasAccess(accessType)) {
      ResourceNotAccessibleException.throwNoAccessException(this);
    }
  }

  default boolean hasStructureWriteAccess() {
    return true;
  }

  default boolean hasValueReadAccess() {
    return true;
  }

  default boolean hasValueWriteAccess() {
    return true;
  }

  /**
   * The name is the path's string form, so two resources share a name only if they share a path.
   */
  @Override
  default Name getName() {
    return Name.valueOf(getPath().stringValue());
  }

  /**
   * Structure access covers the resource tree, and value access covers its content. OperationType
   * checks only the two structure kinds.
   */
  enum AccessType {
    STRUCTURE_READ,
    STRUCTURE_WRITE,
    VALUE_READ,
    VALUE_WRITE
  }
}
