/*
 * Lists the five REST operations. Each constant fixes whether a request and a response container
 * exist, names those containers, links its runtime annotation type and picks the access check it
 * runs on a resource.
 */
package calnolio.api.rest.contract;

import java.lang.annotation.Annotation;

import calnolio.api.rest.Resource;
import calnolio.api.rest.annotations.Create;
import calnolio.api.rest.annotations.Delete;
import calnolio.api.rest.annotations.Execute;
import calnolio.api.rest.annotations.Read;
import calnolio.api.rest.annotations.Update;
import calnolio.api.rest.exceptions.ResourceException;

public enum OperationType {

  /**
   * Has both containers, and checks structure write access.
   */
  CREATE(true, true, Create.class) {

    @Override
    public String getResponseContainerName() {
      return "Create";
    }

    @Override
    public String getRequestContainerName() {
      return "Create";
    }

    @Override
    public void checkPermission(final Resource resource) throws ResourceException {
      resource.checkAccess(Resource.AccessType.STRUCTURE_WRITE);
    }
  },

  /**
   * Has a response only, and checks structure read access.
   */
  READ(false, true, Read.class) {

    @Override
    public String getResponseContainerName() {
      return "Read";
    }

    @Override
    public String getRequestContainerName() {
      throw new UnsupportedOperationException("request-container not supported for operation: " + this);
    }

    @Override
    public void checkPermission(final Resource resource) throws ResourceException {
      resource.checkAccess(Resource.AccessType.STRUCTURE_READ);
    }
  },

  /**
   * Has a request only, and checks structure write access.
   */
  UPDATE(true, false, Update.class) {

    @Override
    public String getResponseContainerName() {
      throw new UnsupportedOperationException("response-container not supported for operation: " + this);
    }

    @Override
    public String getRequestContainerName() {
      return "Update";
    }

    @Override
    public void checkPermission(final Resource resource) throws ResourceException {
      resource.checkAccess(Resource.AccessType.STRUCTURE_WRITE);
    }
  },

  /**
   * Has neither container, and checks structure write access.
   */
  DELETE(false, false, Delete.class) {

    @Override
    public String getResponseContainerName() {
      throw new UnsupportedOperationException("response-container not supported for operation: " + this);
    }

    @Override
    public String getRequestContainerName() {
      throw new UnsupportedOperationException("request-container not supported for operation: " + this);
    }

    @Override
    public void checkPermission(final Resource resource) throws ResourceException {
      resource.checkAccess(Resource.AccessType.STRUCTURE_WRITE);
    }
  },

  /**
   * Uses distinct request and response container names, and its permission check is empty.
   */
  EXECUTE(true, true, Execute.class) {

    @Override
    public String getResponseContainerName() {
      return "ExecuteResponse";
    }

    @Override
    public String getRequestContainerName() {
      return "ExecuteRequest";
    }

    @Override
    public void checkPermission(final Resource resource) throws ResourceException {
    }
  };

  /**
   * Across the five constants, a container-name getter throws UnsupportedOperationException
   * exactly when its enabled flag is false, so check the flag before asking for the name.
   */
  private final boolean requestEnabled;

  private final boolean responseEnabled;

  private final Class<? extends Annotation> annotationType;

  OperationType(final boolean requestEnabled, final boolean responseEnabled, final Class<? extends Annotation> annotationType) {
    this.requestEnabled = requestEnabled;
    this.responseEnabled = responseEnabled;
    this.annotationType = annotationType;
  }

  public boolean isRequestEnabled() {
    return requestEnabled;
  }

  public boolean isResponseEnabled() {
    return responseEnabled;
  }

  public abstract String getResponseContainerName();

  public abstract String getRequestContainerName();

  /**
   * Returns the annotation class for this operation, for example Create.class for CREATE.
   */
  public Class<? extends Annotation> getAnnotation() {
    return annotationType;
  }

  public abstract void checkPermission(Resource resource) throws ResourceException;

}
