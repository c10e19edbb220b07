/*
 * Turns REST contract definitions into Java source text by filling Apache Velocity templates:
 * container classes, enums, resource stubs, interface stubs and the IMDB root and builder classes.
 * Each create method fills a fresh VelocityContext and passes it with a template path to
 * renderTemplate, which merges the template into a string; the write methods then hand that string
 * to a ClassWriter. Container source is built recursively: createInnerSource chooses a resource or
 * a data rendering for each ResourceContainer, and data containers render their children first.
 * The rendered inner classes are then indented and joined before the outer resource template runs.
 * The client-or-server choice is fixed at construction and reaches templates through
 * ClientOrServerContext.
 */
package calnolio.plaf.jre.service.res.codegenerator;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.VelocityEngineFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ln.base_util.IteratorUtil;
import ln.base_util.StringUtil;

import calnolio.api.rest.contract.ContainerResourceDefinition;
import calnolio.api.rest.contract.DataStructureEntry;
import calnolio.api.rest.contract.EnumDefinition;
import calnolio.api.rest.contract.InterfaceDefinition;
import calnolio.api.rest.contract.Operation;
import calnolio.api.rest.contract.OperationResourceDefinition;
import calnolio.api.rest.contract.OperationType;
import calnolio.api.rest.contract.ResourceDefinition;
import calnolio.api.rest.contract.ResourceDefinitionRoot;
import calnolio.api.rest.contract.content.ContentValueType;
import calnolio.api.rest.contract.content.DataStructureContentValueType;
import calnolio.api.rest.contract.content.DataTypeContentValueType;
import calnolio.api.rest.contract.content.ResourceContentValueType;
import calnolio.plaf.jre.service.res.messaging.ContainerUtil;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.jetbrains.annotations.Nullable;

/**
 * Component to create the source code for container class, enum class, resource stub class and interface stub class.
 * 
 *
 */
public class JavaClassWriter
{
  /**
   * Set once in the constructor; every inner-class context and every ResourceWriterHelper receives
   * this same instance, so one writer emits either client code or server code, never both.
   */
  private final ClientOrServerContext clientOrServerContext;
  /**
   * Supplies the operations for container files and the metadata for resource stubs.
   */
  private final ResourceExtractor resourceExtractor;


  /**
   * Creates a new instance to get the source code for resources for client or server.
   * 
   * @param clientSide
   *          <code>true</code> if the source code for the client should be generated, <code>false</code> for the server
   */
  public JavaClassWriter(boolean clientSide, ResourceExtractor resourceExtractor)
  {
    this.resourceExtractor = resourceExtractor;
    clientOrServerContext = new ClientOrServerContext(clientSide);
  }

  /**
   * Check is a container resource definition has a static path segement.
   * 
   * @param containerResourceDefinition
   *          the resource definition
   * @return <code>true</code> if the container has a static path segment like "user" or "modules"
   */
  public static boolean hasStaticPathSegment(ContainerResourceDefinition containerResourceDefinition)
  {
    // A container counts as static exactly when its definition is not dynamic, so this is a plain
    // negation of isDynamic.
    return !containerResourceDefinition.isDynamic();
  }

  public boolean hasOperations(ResourceDefinition resourceDefinition)
  {
    // True only for an OperationResourceDefinition whose supported-operation collection is
    // non-empty; any other definition kind gives false without being cast.
    return (resourceDefinition instanceof OperationResourceDefinition) && (((OperationResourceDefinition)resourceDefinition).getSupportedOperations().size() > 0);
  }

  /**
   * Gets the string for a complete container file that comprises a container resource with all its inner container
   * classes.
   * 
   * @param containerResourceDefinition
   *          the parent resource definition
   * @param packageName
   *          the name of the package
   * @param isAbstract
   *          <code>true</code> if an abstract class must be created, <code>false</code> if a normal class must be
   *          created
   * @return the resource source code
   * @throws CodeCreationFailedException
   */
  public String createContainerSourceCode(ContainerResourceDefinition containerResourceDefinition, String packageName, boolean isAbstract) throws CodeCreationFailedException
  {
    // The extracted ResourceOperations supplies both the header values (it is accepted by
    // putMetaData as a ResourceMetaData) and the list of containers rendered below.
    ResourceOperations operations = resourceExtractor.extractOperations(containerResourceDefinition, packageName, isAbstract);
    final VelocityContext context = new VelocityContext();
    StringBuilder buffer = new StringBuilder();
    putMetaData(operations, context);
    context.put("import_list", operations.getPaths());

    for(ResourceContainer container : operations.getOperations())
    {
      // Containers without content are skipped entirely, and each rendered inner class is shifted
      // two blanks right so it sits inside the outer class body.
      if (container.hasContent())
        buffer.append(indent(createInnerSource(container), 2));
    }

    // The template gets the inner classes as one pre-rendered string, not as a list, so their
    // order is the order of operations.getOperations().
    context.put("containers", buffer.toString());
    return renderTemplate("com/calnolio/common/dom/templates/resource.vm", context);
  }

  /**
   * Gets the string for the IMDBBuilder.
   * 
   * @param packageName
   *          the package name
   * @param className
   *          the root class name
   * @return the resource source code
   */
  public static String createIMDBBuilderSourceCode(String packageName, String className)
  {
    final VelocityContext context = new VelocityContext();
    context.put("package", packageName);
    // The builder name is the root name plus a suffix, e.g. className "Model" gives
    // "ModelBuilder", while rootClassName stays "Model".
    context.put("className", className + "Builder");
    context.put("rootClassName", className);
    return renderTemplate("com/calnolio/common/dom/templates/imdb_builder.vm", context);
  }

  public String getClassName(ContainerResourceDefinition containerResourceDefinition)
  {
    // Public so templates that receive this writer as javaClassWriter can name a container class
    // without its package.
    return ContainerUtil.getClassNameWithoutPackage(containerResourceDefinition);
  }

  public String getUpperClassName(EnumDefinition enumDefinition)
  {
    // Builds enum metadata with a null package only to read the upper class name from it.
    return EnumMetaDataFactory.create(enumDefinition, null).getUpperClassName();
  }

  /**
   * Gets the string for a complete IMDB root class and interface that manages all resources.
   * 
   * @param packageName
   *          the package name
   * @param className
   *          the class name
   * @param resourceDefinitionRoot
   *          the root resource definition
   * @return the source code
   */
  public String createIMDBRootSourceCode(String packageName, String className, ResourceDefinitionRoot resourceDefinitionRoot, List<ContainerResourceDefinition> containerResourceDefinitions, List<EnumDefinition> enumList, List<String> importList)
  {
    final VelocityContext context = new VelocityContext();
    context.put("package", packageName);
    context.put("className", className);
    context.put("import_list", importList);
    context.put("allResources", containerResourceDefinitions);
    context.put("allEnums", enumList);
    // Makes this writer's public methods, such as getClassName and getUpperClassName, callable
    // from the template alongside allResources and allEnums.
    context.put("javaClassWriter", this);
    context.put("resourceRoot", resourceDefinitionRoot);
    return renderTemplate("com/calnolio/common/dom/templates/imdb_root.vm", context);
  }

  public String createEnumSourceCode(EnumDefinition enumDefinition, String packageName)
  {
    // Unlike getUpperClassName, a package is given here because putMetaData copies the full header
    // values from this metadata.
    EnumMetaData metaData = EnumMetaDataFactory.create(enumDefinition, packageName);
    final VelocityContext context = new VelocityContext();
    putMetaData(metaData, context);
    context.put("container_import", metaData.getContainerClassName());
    context.put("fields", metaData.getFields());
    context.put("constants", metaData.getConstants());
    context.put("enumPath", metaData.getEnumPath());
    context.put("upperClassName", metaData.getUpperClassName());
    return renderTemplate("com/calnolio/common/dom/templates/resource_enum.vm", context);
  }

  /**
   * Gets the string for a complete resource stub file that contains all resource variables with getters and setters.
   * 
   * @param containerResourceDefinition
   *          the parent resource definition
   * @return the resource stub file
   */
  public String createResourceStubSourceCode(ContainerResourceDefinition containerResourceDefinition)
  {
    // Header values come from the extractor, while operation flags, children and entries are read
    // directly from the definition.
    ResourceMetaData metaData = resourceExtractor.extractMetaData(containerResourceDefinition);

    final VelocityContext context = new VelocityContext();
    putOperationFlags(containerResourceDefinition, context);
    // Only children that are ContainerResourceDefinition instances are listed; every other child
    // kind is dropped by the ClassFilterIterator before the list is built.
    context.put("childResources", IteratorUtil.buildList(new IteratorUtil.ClassFilterIterator(containerResourceDefinition.getResourceDefinitionChildren().iterator(), ContainerResourceDefinition.class)));
    putMetaData(metaData, context);
    context.put("resourceDefinition", containerResourceDefinition);
    context.put("dataStructureEntries", containerResourceDefinition.getDataStructureEntries());
    // A new helper per stub shares this writer's client-or-server context, so the resource types
    // it names follow the same choice as the inner container classes.
    context.put("helper", new ResourceWriterHelper(clientOrServerContext));
    context.put("javaClassWriter", this);

    return renderTemplate("com/calnolio/common/dom/templates/resource_stub.vm", context);
  }

  /**
   * Gets the string for a complete interface stub file that contains the implemented interface.
   * 
   * @param interfaceDefinition
   *          the interface definition
   * @param imps
   *          the list of import
   * @param extendedInterfaces
   *          the extended interfaces
   * @return the interface stub file
   */
  public String createInterfaceStubSourceCode(InterfaceDefinition interfaceDefinition, List<String> imps, String extendedInterfaces)
  {
    final VelocityContext context = new VelocityContext();
    // Class name and package both come from the interface definition's own names; the caller only
    // supplies the imports and the extends text, which are put into the context as given.
    context.put("className", ContainerUtil.getClassNameWithoutPackage(interfaceDefinition));
    context.put("package", ContainerUtil.getPackagePart(interfaceDefinition.getExpandedJavaClassName()));
    context.put("import_list", imps);
    context.put("extendedInterfaces", extendedInterfaces);
    return renderTemplate("com/calnolio/common/dom/templates/interface_stub.vm", context);
  }

  boolean writeEnumFile(ClassWriter classWriter, EnumDefinition enumDefinition, ResourceDefinitionRoot rootRes, @Nullable UIContext context) throws IOException
  {
    // The enum's package name is the root's URI path segment for that enum, taken as a string; the
    // boolean result is whatever the class writer reports for the write.
    String fileContent = createEnumSourceCode(enumDefinition, rootRes.getURIPathSegment(enumDefinition).stringValue());
    return classWriter.writeResourceFile(enumDefinition, fileContent, context);
  }

  /**
   * Generate the source code for a resource stub file and writes it to the output location by the class writer.
   * 
   * @param classWriter
   * @param context
   * @param containerResourceDefinition
   * @throws IOException
   */
  boolean writeResourceStubFile(ClassWriter classWriter, @Nullable UIContext context, ContainerResourceDefinition containerResourceDefinition) throws IOException
  {
    String fileContent = createResourceStubSourceCode(containerResourceDefinition);
    return classWriter.writeResourceFile(containerResourceDefinition, fileContent, context);
  }

  /**
   * Generate the source code for the container file to be written to by the class writer.
   * 
   * @param classWriter
   * @param context
   * @param containerResourceDefinition
   * @param packageName
   * @param isAbstract
   * @throws IOException
   * @throws CodeCreationFailedException
   */
  boolean writeContainerFile(ClassWriter classWriter, @Nullable UIContext context, ContainerResourceDefinition containerResourceDefinition, String packageName, boolean isAbstract) throws IOException, CodeCreationFailedException
  {
    // The same package name is passed both to source generation and to the class writer.
    String fileContent = createContainerSourceCode(containerResourceDefinition, packageName, isAbstract);
    return classWriter.writeContainerFile(packageName, containerResourceDefinition, fileContent, context);
  }

  private String createInnerSource(ResourceContainer container)
  {
    // The four request and response resource types render as resource containers; every other
    // container type falls to default and renders as a data container.
    switch(container.getContainerType())
    {
      case REQUEST_RES:
      case REQUEST_RES_ARRAY:
      case RESPONSE_RES:
      case RESPONSE_RES_ARRAY:
      {
        return createResourceInnerSource(container);
      }
      default:
        return createDataInnerSource(container);
    }
  }

  private String createResourceInnerSource(ResourceContainer container)
  {
    VelocityContext context = new VelocityContext();

    // An empty parent path marks a top-level container, so field_prefix stays empty and is_inner
    // is false; otherwise the prefix gets a trailing dot, e.g. parent path "billing" gives
    // "billing.".
    String parentPath = container.getParentPath();
    context.put("class_name", container.getName());
    context.put("description", container.getResourceName());

    context.put("resource_class_name", container.getContainerMeta().getContainerName());
    context.put("field_prefix", StringUtil.isEmpty(parentPath) ? parentPath : (parentPath + "."));

    context.put("is_inner", !StringUtil.isEmpty(parentPath));
    context.put("is_container_mandatory", container.isObligatory());
    context.put("inner_field_name", parentPath);

    context.put("context", clientOrServerContext);

    // The template path comes from the container type itself, so request and response variants
    // share this context but render through different templates.
    return renderTemplate(container.getContainerType().getTemplatePath(), context);
  }

  private static String renderTemplate(String templatePath, VelocityContext context)
  {
    // An engine is requested from the factory on each call, and the whole merged result is
    // collected in memory before it is returned.
    VelocityEngine velocityEngine = VelocityEngineFactory.createEngine();
    final StringWriter stringWriter = new StringWriter();
    velocityEngine.getTemplate(templatePath).merge(context, stringWriter);
    return stringWriter.toString();
  }

  private void putMetaData(ResourceMetaData metaData, VelocityContext context)
  {
    // These four keys form the shared header for container, enum and stub templates.
    context.put("filename", metaData.getFileName());
    context.put("package", metaData.getPackageName());
    context.put("className", metaData.getClassName());
    context.put("description", metaData.getDescription());
  }

  private void putOperationFlags(ContainerResourceDefinition containerResourceDefinition, VelocityContext velocityContext)
  {
    // An EXECUTE operation takes priority: when it exists only the execute flags are set, and the
    // CRUD flags are left unset rather than put as false.
    Operation executeOp = containerResourceDefinition.getOperation(OperationType.EXECUTE);
    if (executeOp != null)
    {
      velocityContext.put("hasExecuteMethod", true);
      // hasRequest and hasResponse are put only when true; a missing request or response type
      // leaves the key unset.
      if (executeOp.getRequestContentValueType() != null)
        velocityContext.put("hasRequest", true);
      if (executeOp.getResponseContentValueType() != null)
        velocityContext.put("hasResponse", true);
    }
    else // CRUD operations
    {
      Operation createOp = containerResourceDefinition.getOperation(OperationType.CREATE);
      velocityContext.put("hasCreateMethod", createOp != null);
      velocityContext.put("hasReadMethod", containerResourceDefinition.getOperation(OperationType.READ) != null);
      velocityContext.put("hasUpdateMethod", containerResourceDefinition.getOperation(OperationType.UPDATE) != null);
      velocityContext.put("hasDeleteMethod", containerResourceDefinition.getOperation(OperationType.DELETE) != null);
      if (createOp != null)
      {
        ContentValueType responseContentValueType = createOp.getResponseContentValueType();
        // The return type is the simple name of the create response type, e.g. "a.b.UserRef" gives
        // "UserRef", or "void" when there is none; without a CREATE operation this key is never
        // put.
        velocityContext.put("createMethodReturnType",
                            responseContentValueType == null ? "void" : CodeTextHelper.simpleName(responseContentValueType.getExpandedJavaClassName()));
      }
    }
  }

  private String indent(String content, int numberOfBlanks)
  {
    char[] blanks = new char[numberOfBlanks];
    Arrays.fill(blanks, ' ');
    String prefix = new String(blanks);
    // Without MULTILINE, ^ matches only at the very start, so the first replacement prefixes the
    // first line and the second prefixes each line after a newline; with 2 blanks "a\nb" becomes "
    // a\n  b", and a trailing newline leaves a final line of blanks only.
    return content.replaceAll("^", prefix).replaceAll("\n", "\n" + prefix);
  }

  private String createDataInnerSource(ResourceContainer container)
  {
    VelocityContext context = new VelocityContext();

    // Collects the already rendered source of each kept child, in child order.
    List innerClassList = new ArrayList();

    context.put("context", clientOrServerContext);
    context.put("class_name", container.getName());
    context.put("description", container.getResourceName());

    // Field-related keys are put only when the container has variables, so a container with only
    // children gets no data_fields, field_prefix or is_inner keys.
    if (container.hasVariables())
    {
      List<MemberVariableDataField> dataFields = new ArrayList<MemberVariableDataField>();
      // Copied into a concrete list so it can be given to the template, scanned for list fields
      // and sorted as a copy.
      for(MemberVariableDataField dataField : container.getVariables())
      {
        dataFields.add(dataField);
      }

      String parentPath = container.getParentPath();
      context.put("data_fields", dataFields);
      // The template is offered both the original order and a copy with container fields moved
      // last.
      context.put("sorted_data_fields", sortContainerFieldsLast(dataFields));
      context.put("data_fields_contain_lists", hasListField(dataFields));
      context.put("field_prefix", StringUtil.isEmpty(parentPath) ? parentPath : (parentPath + "."));
      context.put("is_container_mandatory", container.isObligatory());
      context.put("is_inner", !StringUtil.isEmpty(container.getParentPath()));
    }

    // Children are rendered recursively through createInnerSource and, unlike top-level
    // containers, are not indented here.
    for(ResourceContainer child : container.getChildren())
    {
      // request containers are skipped when the container is required
      if (!container.isRequired() || (child.getContainerType() != ResourceContainer.ContainerType.REQUEST_RES && child.getContainerType() != ResourceContainer.ContainerType.REQUEST_RES_ARRAY))
      {
        innerClassList.add(createInnerSource(child));
      }
    }

    context.put("inner_class_list", innerClassList);

    return renderTemplate(container.getContainerType().getTemplatePath(), context);
  }

  private List<MemberVariableDataField> sortContainerFieldsLast(List<MemberVariableDataField> dataFields)
  {
    // Sorting works on a copy so the caller's list keeps its order.
    List<MemberVariableDataField> sortedFields = new ArrayList<MemberVariableDataField>(dataFields);
    // The comparator only separates containers from non-containers and calls every other pair
    // equal; since Collections.sort is stable, each group keeps its order, e.g. [A(container), b,
    // C(container), d] becomes [b, d, A, C].
    Collections.sort(sortedFields, (first, second) ->
    {
      if (first.isContainer() && second.isContainer())
        return 0;
      else if (first.isContainer())
        return 1;
      else if (second.isContainer())
        return -1;
      return 0;
    });

    return sortedFields;
  }

  private boolean hasListField(List<MemberVariableDataField> dataFields)
  {
    // Stops at the first field whose isList is true; an empty list gives false.
    for(MemberVariableDataField dataField : dataFields)
    {
      if (dataField.isList())
        return true;
    }
    return false;
  }

  /**
   * Template helper for resource stubs that turns a DataStructureEntry into Java type names and
   * getter or setter call text; it expects the entry's content value type to be set.
   */
  public static class ResourceWriterHelper
  {
    private final ClientOrServerContext clientOrServerContext;

    public ResourceWriterHelper(ClientOrServerContext clientOrServerContext)
    {
      this.clientOrServerContext = clientOrServerContext;
    }

    public boolean isData(DataStructureEntry source)
    {
      return source.getContentValueType() instanceof DataTypeContentValueType;
    }

    public boolean isDataStructure(DataStructureEntry source)
    {
      return source.getContentValueType() instanceof DataStructureContentValueType;
    }

    public String getTypeName(DataStructureEntry source, boolean isInterface)
    {
      ContentValueType contentValueType = source.getContentValueType();
      assert contentValueType != null : "At this point, the DataStructureEntry is totally configured and a ContentValueType always present.";

      // Data structures use their declared name, resources the client-or-server choice on the
      // simple class name, and all others the simple class name; arrays are then wrapped, e.g. a
      // server-side resource array of "a.b.User" gives "PersistentList<User>" for a class and
      // "Iterator<User>" for an interface.
      String type;
      if (contentValueType instanceof DataStructureContentValueType)
        type = contentValueType.getName().stringValue();
      else if (contentValueType instanceof ResourceContentValueType)
        type = clientOrServerContext.resourceOrURIPath(CodeTextHelper.simpleName(contentValueType.getExpandedJavaClassName()));
      else
        type = CodeTextHelper.simpleName(contentValueType.getExpandedJavaClassName());

      return source.isArray() ? ((isInterface ? "Iterator<" : "PersistentList<") + type + ">") : type;
    }

    public String getContainerTypeName(String className, DataStructureEntry source)
    {
      ContentValueType contentValueType = source.getContentValueType();
      assert contentValueType != null : "At this point, the DataStructureEntry is totally configured and a ContentValueType always present.";

      // Data structure entries map to a nested type name and are never wrapped for arrays, e.g.
      // className "Person" and entry "address" give "_Person.Update.Address".
      if (contentValueType instanceof DataStructureContentValueType)
        return "_" + className + ".Update." + StringUtil.firstCharToUpperCase(source.getCurrentName());

      String type;
      if (contentValueType instanceof ResourceContentValueType)
        type = clientOrServerContext.resourceOrURIPath(CodeTextHelper.simpleName(contentValueType.getExpandedJavaClassName()));
      else
        type = CodeTextHelper.simpleName(contentValueType.getExpandedJavaClassName());

      // Every other array becomes an Iterator of the element type here, with no PersistentList
      // variant.
      return source.isArray() ? ("Iterator" + "<" + type + ">") : type;
    }


    public String createGetMethod(DataStructureEntry source, boolean isContainerGet)
    {
      StringBuilder methodName = new StringBuilder("get");
      methodName.append(StringUtil.firstCharToUpperCase(source.getCurrentName()));
      // Array getters never take an argument; non-structure arrays get an Iterator suffix plus
      // OrNull for container getters, e.g. "items" gives "getItemsIteratorOrNull()", while a
      // structure array gives "getItems()"; a non-array container getter passes the entry name,
      // e.g. "getItems(items)".
      if (source.isArray())
      {
        if (!(source.getContentValueType() instanceof DataStructureContentValueType))
        {
          methodName.append("Iterator");
          if (isContainerGet)
            methodName.append("OrNull");
        }
        methodName.append("()");
      }
      else
        methodName.append(isContainerGet ? "(" + source.getCurrentName() + ")" : "()");
      return methodName.toString();
    }

    public String createSetMethod(DataStructureEntry source)
    {
      StringBuilder methodName = new StringBuilder("set");
      methodName.append(StringUtil.firstCharToUpperCase(source.getCurrentName()));
      // For a non-structure array "tags" this yields "setTagsIterator(tags.iterator())", and for a
      // single value "name" it yields "setName(name)".
      if (source.isArray())
        methodName.append("Iterator");
      methodName.append("(");
      if (source.getContentValueType() instanceof DataStructureContentValueType)
        methodName.append("/* TODO: read ").append(source.getCurrentName()).append(" */");
      else
      {
        methodName.append(source.getCurrentName());
        if (source.isArray())
          methodName.append(".iterator()");
      }
      methodName.append(")");
      return methodName.toString();
    }
  }

  /**
   * Holds the client-or-server choice and builds code snippets from it: the client side works with
   * URIPath values, the server side with the named resource classes loaded through ResourceUtil.
   */
  public static class ClientOrServerContext
  {
    private final boolean clientSide;

    public ClientOrServerContext(boolean clientSide)
    {
      this.clientSide = clientSide;
    }

    public String resourceOrURIPathIterator(MemberVariableDataField field)
    {
      return "Iterator<" + (clientSide ? "URIPath" : field.getResourceClassName()) + ">";
    }

    public String resourceWildcardOrURIPathIterator(MemberVariableDataField field)
    {
      // On the server the element type is a wildcard, e.g. "Iterator<? extends User>", while the
      // client always gets "Iterator<URIPath>".
      return "Iterator<" + (clientSide ? "URIPath" : "? extends " + field.getResourceClassName()) + ">";
    }

    public String returnPathOrLoadResourceTryCatch(MemberVariableDataField field)
    {
      if (clientSide)
        return "return url;";
      else
      {
        // The generated snippet turns a ResourceException into an IllegalStateException, and its
        // inner lines carry a fixed indentation of ten and eight spaces.
        return "try {\n" +
               "          " + "return ResourceUtil.loadResource(" + field.getResourceClassName() + ".class, url);\n" +
               "        }\n" +
               "        catch (ResourceException e) {\n" +
               "          " + "throw new IllegalStateException(e);\n" +
               "        }";
      }
    }

    public String returnPathOrLoadResource(MemberVariableDataField field)
    {
      if (clientSide)
        return "return url;";
      else
        return "return ResourceUtil.loadResource(" + field.getResourceClassName() + ".class, url);";
    }

    /**
     * Same output as the field overload, but takes the resource class name directly.
     */
    public String returnPathOrLoadResource(String resourceClassName)
    {
      if (clientSide)
        return "return url;";
      else
        return "return ResourceUtil.loadResource(" + resourceClassName + ".class, url);";
    }

    public String resourceOrURIPath(MemberVariableDataField field)
    {
      return clientSide ? "URIPath" : field.getResourceClassName();
    }

    /**
     * ResourceWriterHelper passes simple class names here, so on the server the result is the
     * unqualified resource name.
     */
    public String resourceOrURIPath(String resourceClassName)
    {
      return clientSide ? "URIPath" : resourceClassName;
    }
  }
}
