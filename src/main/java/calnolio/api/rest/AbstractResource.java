/*
 * Keeps a resource's own path segment, converted once at construction, and hands it out so
 * subclasses only need to supply the parent link.
 */
package calnolio.api.rest;

import ln.base_data.text.URIPathSegment;

public abstract class AbstractResource implements Resource {

  private final URIPathSegment pathSegment;

  protected AbstractResource(final CharSequence pathSegment) {
    this.pathSegment = URIPathSegment.valueOf(pathSegment);
  }


  @Override
  public final URIPathSegment getPathSegment() {
    return pathSegment;
  }

}
