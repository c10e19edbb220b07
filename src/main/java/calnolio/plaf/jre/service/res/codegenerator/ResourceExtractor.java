/*
 * Builds the description of the classes generated for a container resource of the contract.
 * extractOperations fills the create, read and update messages with the resource's own data
 * structure entries, and fills the execute request and response with the entries of their content
 * types. extractMetaData sets only names and the description. addEntries walks the entries
 * recursively. Nested data structures become child containers filled the same way. Linked
 * resources become child containers that only name the resource class, held as URIPath fields. All
 * other entries become plain data or list fields.
 */
package calnolio.plaf.jre.service.res.codegenerator;

import com.calnolio.base.collection.list.IList;

import java.util.List;

import calnolio.api.rest.contract.ContainerResourceDefinition;
import calnolio.api.rest.contract.DataStructureEntry;
import calnolio.api.rest.contract.Operation;
import calnolio.api.rest.contract.OperationType;
import calnolio.api.rest.contract.content.ContentValueType;
import calnolio.api.rest.contract.content.DataProvidingContentValueType;
import calnolio.api.rest.contract.content.DataStructureContentValueType;
import calnolio.api.rest.contract.content.ResourceContentValueType;
import calnolio.plaf.jre.service.res.messaging.ContainerUtil;

/**
 * Takes from a container resource of the contract what its generated classes hold: for each
 * operation the fields of its request or response, with nested data structures and linked resources
 * as inner containers, and the names of the classes and files.
 */
public class ResourceExtractor
{
  /**
   * How a field of a generated container holds its value.
   */
  public enum DataFieldType
  {
    /**
     * addEntries picks DATA or LIST for plain values and CONTAINER or CONTAINER_LIST for nested
     * data structures, choosing by whether the entry is an array.
     */
    DATA, LIST, CONTAINER, CONTAINER_LIST, URI, URI_LIST
  }

  /**
   * Passed unchanged to each ResourceOperations this extractor builds.
   */
  private final boolean clientMode;

  /**
   * @param clientMode <code>true</code> to extract for the client, <code>false</code> for the server
   */
  public ResourceExtractor(boolean clientMode)
  {
    this.clientMode = clientMode;
  }

  /**
   * The containers are built the same for abstract and concrete resource classes.
   */
  ResourceOperations extractOperations(ContainerResourceDefinition definition, String packageName, boolean isAbstract)
  {
    final ResourceOperations operations = new ResourceOperations(clientMode);
    // The class and file names come from ContainerUtil for the definition, unlike extractMetaData,
    // which derives them from the expanded Java class name.
    operations.setClassName(ContainerUtil.getResourceContainerClassName(definition));
    operations.setFileName(ContainerUtil.getFilename(definition));
    operations.setPackageName(packageName);
    operations.setDescription(definition.getResourceDescription());

    // Create, read and update each get the same entries, but only if the resource has that
    // operation. forbidsOperation then filters the entries separately for each container.
    fillOperation(operations.getCreate(), definition, OperationType.CREATE);
    fillOperation(operations.getRead(), definition, OperationType.READ);
    fillOperation(operations.getUpdate(), definition, OperationType.UPDATE);

    // Without an execute operation, its request and response containers stay untouched. When it
    // exists, both messages take their entries from the operation's own content types and can be
    // arrays.
    final Operation execute = definition.getOperation(OperationType.EXECUTE);
    if (execute != null)
    {
      fillMessage(operations.getExecuteRequest(), execute.getRequestContentValueType(), execute.isRequestArray());
      fillMessage(operations.getExecuteResponse(), execute.getResponseContentValueType(), execute.isResponseArray());
    }
    return operations;
  }

  ResourceMetaData extractMetaData(ContainerResourceDefinition definition)
  {
    final ResourceMetaData metaData = new ResourceMetaData();
    final String className = definition.getExpandedJavaClassName();
    metaData.setClassName(CodeTextHelper.simpleName(className));
    // The file name is the same simple name as the class with ".java" appended, and the package
    // comes from the same full name.
    metaData.setFileName(CodeTextHelper.simpleName(className) + ".java");
    metaData.setPackageName(ContainerUtil.getPackagePart(className));
    metaData.setDescription(definition.getResourceDescription());
    return metaData;
  }

  /**
   * The entries of the resource make up the message of a create, read or update operation it has.
   */
  private void fillOperation(ResourceContainer container, ContainerResourceDefinition definition, OperationType operationType)
  {
    if (definition.getOperation(operationType) != null)
    {
      // Create, read and update messages are never arrays.
      container.setContentType(false);
      addEntries(container, definition.getDataStructureEntries());
    }
  }

  private void fillMessage(ResourceContainer container, ContentValueType contentValueType, boolean array)
  {
    // Only a content type that provides data fills the container. Any other type leaves it empty,
    // with its content type unset.
    if (contentValueType instanceof DataProvidingContentValueType)
    {
      container.setContentType(array);
      addEntries(container, ((DataProvidingContentValueType) contentValueType).getElement().getDataStructureEntries());
    }
  }

  /**
   * Entries the container's operation forbids are left out.
   */
  private void addEntries(ResourceContainer container, List<? extends DataStructureEntry> entries)
  {
    for (DataStructureEntry entry : entries)
    {
      // A forbidden entry is skipped before anything is created, so none of its nested children
      // appear either.
      if (container.forbidsOperation(entry))
        continue;

      final ContentValueType type = entry.getContentValueType();
      // Legacy names are kept alongside the current one so the field can still be matched by older
      // names.
      final IList<String> names = IList.ofAll(entry.getCurrentAndLegacyNames());
      final boolean required = container.requiresOperation(entry);
      if (type instanceof DataStructureContentValueType)
      {
        // The child is named after the entry's current name and is filled recursively before the
        // field that refers to it is added. That field's type is the child's name, with
        // CONTAINER_LIST for an array entry.
        final ResourceContainer child = container.createChild(entry.getCurrentName(), entry);
        child.setContentType(entry.isArray());
        child.setResourceName(entry.getShortDescription());
        addEntries(child, ((DataStructureContentValueType) type).getElement().getDataStructureEntries());
        container.addVariable(new MemberVariableDataField(names, child.getName(), required, null, child.getName(),
            entry.isArray() ? DataFieldType.CONTAINER_LIST : DataFieldType.CONTAINER, entry.getShortDescription()));
      }
      else if (type instanceof ResourceContentValueType)
      {
        // A linked resource's child gets no entries. Only its meta data names the resource class
        // and its package, and the field holds a URIPath together with the resource's simple class
        // name and the array flag.
        final ResourceContainer child = container.createChild(entry.getCurrentName(), entry);
        child.setResourceType(entry.isArray());
        child.setResourceName(entry.getShortDescription());
        final String resourceClassName = type.getExpandedJavaClassName();
        child.getContainerMeta()
            .setContainerName(CodeTextHelper.simpleName(resourceClassName))
            .setContainerPath(ContainerUtil.getPackagePart(resourceClassName));
        container.addVariable(new MemberVariableDataField(names, "URIPath", required, CodeTextHelper.simpleName(resourceClassName),
            child.getName(), entry.isArray(), entry.getShortDescription()));
      }
      else
      {
        // Any other entry becomes a field typed by its content value type's name: LIST for an
        // array, DATA otherwise.
        container.addVariable(new MemberVariableDataField(names, type.getName().stringValue(), required,
            entry.isArray() ? DataFieldType.LIST : DataFieldType.DATA, entry.getShortDescription()));
      }
    }
  }
}
