/*
 * Top of a resource definition tree. It holds the schema ID and builder class data, and resolves
 * path segments, parents and children for any definition in the tree.
 */
package calnolio.api.rest.contract;

import java.util.Iterator;

import ln.base_data.other.Binary;
import ln.base_data.text.Identifier;
import ln.base_data.text.Text;
import ln.base_data.text.URIPathSegment;

public interface ResourceDefinitionRoot extends ResourceDefinition {

  Binary getClassZipFile();

  Text getImdbBuilderClassName();

  Iterator<? extends ResourceDefinition> getAllResourceDefinitions();

  Identifier getSchemaID();

  Text getFullIMDBBuilderClassName();

  String getURIPath(ResourceDefinition resourceDefinition);

  URIPathSegment getURIPathSegment(ResourceDefinition resourceDefinition);

  ResourceDefinition getResourceDefinitionParent(ResourceDefinition resourceDefinition);

  /**
   * Returns the first direct child that matches the segment, in list order, or null if none does.
   * A dynamic child placed earlier in the list takes every segment from the static children after
   * it.
   */
  default ResourceDefinition getResourceDefinitionChild(final ResourceDefinition startingResourceDefinition, final String uriPathSegment) {
    ResourceDefinition result = null;
    for (final ResourceDefinition child : startingResourceDefinition.getResourceDefinitionChildren()) {
      if (child.matchesSegment(this, uriPathSegment)) {
        result = child;
        break;
      }
    }
    return result;
  }

  /**
   * Same first-match rule, applied to the linked definitions instead of the direct children. It
   * also returns null when nothing matches.
   */
  default ResourceDefinition getLinkedResourceDefinitionChild(final ResourceDefinition startingResourceDefinition, final String uriPathSegment) {
    ResourceDefinition result = null;
    for (final ResourceDefinition child : startingResourceDefinition.getLinkedResourceDefinitions(this)) {
      if (child.matchesSegment(this, uriPathSegment)) {
        result = child;
        break;
      }
    }
    return result;
  }
}
