/*
 * Node of the resource definition tree, with a name, identifier, children and linked definitions.
 * matchesSegment decides whether it answers a given URI path segment.
 */
package calnolio.api.rest.contract;

import com.calnolio.base.collection.list.RList;

import java.util.List;

import ln.base_data.text.Name;

public interface ResourceDefinition {

  Name getName();

  String getIdentifier();

  boolean isDynamic();

  /**
   * A dynamic definition matches any segment. Otherwise the segment must equal the root's segment
   * string for this definition, so "users" matches only a static definition whose segment is
   * "users".
   */
  default boolean matchesSegment(final ResourceDefinitionRoot resourceDefinitionRoot, final String segment) {
    return isDynamic() || resourceDefinitionRoot.getURIPathSegment(this).stringValue().equals(segment);
  }

  RList<? extends ResourceDefinition> getLinkedResourceDefinitions(ResourceDefinitionRoot resourceDefinitionRoot);

  List<? extends ResourceDefinition> getResourceDefinitionChildren();

  String getResourceDescription();

}
