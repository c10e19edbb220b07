/*
 * Models one node in a tree of request or response containers generated for a resource operation.
 * A node holds a capitalized name, member variables, child nodes, a dotted parent path, a
 * requirement provider and a container type that selects the generation template. A node starts
 * with the type it is given, and setContentType or setResourceType later replace it with a request
 * variant when the node is required, or a response variant otherwise. Children made by createChild
 * inherit the type, the provider and the required flag, and qualify their path with this node's
 * parent path. The provider answers, per entry, whether the operation makes it obligatory or
 * forbids it.
 */
package calnolio.plaf.jre.service.res.codegenerator;

import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.base_util.StringUtil;

import calnolio.api.rest.contract.DataStructureEntry;
import calnolio.api.rest.contract.OperationRequirement;
import calnolio.plaf.jre.service.res.messaging.ContainerUtil;

import org.jetbrains.annotations.Nullable;

class ResourceContainer {

  private final String name;
  private final List<MemberVariableDataField> variables = new ArrayList<>();
  private final List<ResourceContainer> children = new ArrayList<>();
  private final ResContainerMeta containerMeta = new ResContainerMeta();
  private final OperationRequirementProvider requirements;
  private final boolean required;
  private final String parentPath;
  private final boolean obligation;
  private ContainerType containerType;
  private String resourceName;

  ResourceContainer(String name, ContainerType containerType, OperationRequirementProvider requirements, boolean required) {
    this(name, containerType, requirements, required, null, false);
  }

  ResourceContainer(final String name, ContainerType containerType, OperationRequirementProvider requirements, boolean required, @Nullable String parentPath, boolean obligation) {
    // Only the first character is upper-cased, so "create" becomes "Create" and the rest is kept.
    this.name = StringUtil.firstCharToUpperCase(name);
    this.containerType = containerType;
    this.requirements = requirements;
    this.required = required;
    // A null parent path is stored as "", which makes qualifyPath treat the node as a root with no
    // prefix.
    this.parentPath = parentPath == null ? "" : parentPath;
    this.obligation = obligation;
  }

  /**
   * A child whose name equals an existing child's name is ignored, so the first one added stays.
   * createChild does not make this check.
   */
  void addChild(final ResourceContainer resourceContainer) {
    boolean found = false;
    for (ResourceContainer container : this.children) {
      if (container.getName().equals(resourceContainer.getName())) {
        found = true;
        break;
      }
    }
    if (!found) {
      this.children.add(resourceContainer);
    }
  }

  /**
   * Returns the live list rather than a read-only view, unlike getVariables.
   */
  Iterable<ResourceContainer> getChildren() {
    return this.children;
  }

  List<MemberVariableDataField> getVariables() {
    return Collections.unmodifiableList(this.variables);
  }

  String getName() {
    return this.name;
  }

  boolean hasVariables() {
    return this.variables.size() > 0;
  }

  String getParentPath() {
    return this.parentPath;
  }

  /**
   * Parent path "order" and path "items" give "order.items". An empty parent path returns the path
   * unchanged.
   */
  String qualifyPath(String path) {
    return StringUtil.isEmpty(this.parentPath) ? path : this.parentPath + "." + path;
  }

  /**
   * Resource types count as having content only when the container metadata has both a name and a
   * path. EMPTY never has content. Every other type needs at least one variable.
   */
  boolean hasContent() {
    switch (this.containerType) {
      case REQUEST_RES:
      case REQUEST_RES_ARRAY:
      case RESPONSE_RES:
      case RESPONSE_RES_ARRAY:
        return !(this.containerMeta.getContainerName().isEmpty() || this.containerMeta.getContainerPath().isEmpty());
      case EMPTY:
        return false;
      default:
        return this.variables.size() > 0;
    }
  }

  ResContainerMeta getContainerMeta() {
    return this.containerMeta;
  }

  ContainerType getContainerType() {
    return this.containerType;
  }

  String getResourceName() {
    // The stored name is converted to Javadoc text on every read, not when it is set.
    return CodeTextHelper.toJavadoc(this.resourceName);
  }

  boolean isObligatory() {
    return this.obligation;
  }

  void setResourceName(String resourceName) {
    this.resourceName = resourceName;
  }

  boolean requiresOperation(DataStructureEntry dataStructureEntry) {
    return this.requirements.get(dataStructureEntry) == OperationRequirement.OBLIGATION;
  }

  boolean forbidsOperation(DataStructureEntry dataStructureEntry) {
    return this.requirements.get(dataStructureEntry) == OperationRequirement.FORBIDDEN;
  }

  OperationRequirementProvider getRequirements() {
    return requirements;
  }

  boolean isRequired() {
    return required;
  }

  /**
   * multi selects the array variant. The required flag then chooses between request and response.
   */
  void setContentType(final boolean multi) {
    chooseType(
        multi ? ContainerType.REQUEST_CONTENT_ARRAY : ContainerType.REQUEST_CONTENT,
        multi ? ContainerType.RESPONSE_CONTENT_ARRAY : ContainerType.RESPONSE_CONTENT
    );
  }

  void setResourceType(final boolean multi) {
    chooseType(
        multi ? ContainerType.REQUEST_RES_ARRAY : ContainerType.REQUEST_RES,
        multi ? ContainerType.RESPONSE_RES_ARRAY : ContainerType.RESPONSE_RES
    );
  }

  /**
   * The child's name comes from the normalized field name, but its path comes from the normalized
   * entry name under this node's parent path. For example, parent path "a" and entry "Line Item"
   * give the path "a.LineItem". The child is obligatory when the provider returns OBLIGATION for
   * the entry.
   */
  ResourceContainer createChild(final String fieldName, final DataStructureEntry dataStructureEntry) {
    final String name = dataStructureEntry.getCurrentName();
    boolean obligation = requirements.get(dataStructureEntry).equals(OperationRequirement.OBLIGATION);
    ResourceContainer resourceContainer = new ResourceContainer(
        ContainerUtil.normalizeString(fieldName),
        this.containerType,
        this.requirements,
        isRequired(),
        qualifyPath(ContainerUtil.normalizeString(name)),
        obligation
    );
    // Unlike addChild, this appends even when a child with the same name already exists.
    this.children.add(resourceContainer);
    return resourceContainer;
  }

  private void chooseType(ContainerType forRequired, ContainerType forOptional) {
    // A required container becomes the request variant, and an optional one the response variant.
    this.containerType = isRequired() ? forRequired : forOptional;
  }

  public void addVariable(String name, String dataFieldName, String javaDocTitle, boolean multi) {
    // A single name is wrapped in a one-element list and always typed as a DATA field.
    this.variables.add(new MemberVariableDataField(
        IList.of(name), dataFieldName, multi, ResourceExtractor.DataFieldType.DATA, javaDocTitle
    ));
  }

  public void addVariable(MemberVariableDataField dataField) {
    this.variables.add(dataField);
  }

  /**
   * Each type other than EMPTY names its template resource. The "_star" templates belong to the
   * array variants, and the "uri" or "content" part follows the resource or content variant.
   */
  enum ContainerType {
    EMPTY {
      @Override
      String getTemplatePath() {
        // EMPTY has no template, so a container must get a real type before its template path is
        // requested.
        throw new IllegalStateException("snh - illegal container type " + EMPTY);
      }
    },
    REQUEST_CONTENT {
      @Override
      String getTemplatePath() {
        return "com/calnolio/common/dom/templates/resource_request_content.vm";
      }
    },
    REQUEST_CONTENT_ARRAY {
      @Override
      String getTemplatePath() {
        return "com/calnolio/common/dom/templates/resource_request_content_star.vm";
      }
    },
    REQUEST_RES {
      @Override
      String getTemplatePath() {
        return "com/calnolio/common/dom/templates/resource_request_uri.vm";
      }
    },
    REQUEST_RES_ARRAY {
      @Override
      String getTemplatePath() {
        return "com/calnolio/common/dom/templates/resource_request_uri_star.vm";
      }
    },
    RESPONSE_CONTENT {
      @Override
      String getTemplatePath() {
        return "com/calnolio/common/dom/templates/resource_response_content.vm";
      }
    },
    RESPONSE_CONTENT_ARRAY {
      @Override
      String getTemplatePath() {
        return "com/calnolio/common/dom/templates/resource_response_content_star.vm";
      }
    },
    RESPONSE_RES {
      @Override
      String getTemplatePath() {
        return "com/calnolio/common/dom/templates/resource_response_uri.vm";
      }
    },
    RESPONSE_RES_ARRAY {
      @Override
      String getTemplatePath() {
        return "com/calnolio/common/dom/templates/resource_response_uri_star.vm";
      }
    };

    abstract String getTemplatePath();
  }
}
