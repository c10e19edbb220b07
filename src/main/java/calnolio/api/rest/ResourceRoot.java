/*
 * Marks the top of a resource tree; getPath stops its parent walk when it reaches a resource of
 * this type.
 */
package calnolio.api.rest;

import ln.base_data.text.URIPathSegment;

public interface ResourceRoot extends Resource {
  @Override
  default URIPathSegment getPathSegment() {
    // The root adds no segment of its own, and getPath never asks it for one.
    throw new IllegalStateException("not needed for root");
  }

  @Override
  default Resource getParentResource() {
    return null;
  }

}
