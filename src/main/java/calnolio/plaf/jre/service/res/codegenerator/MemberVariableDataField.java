/*
 * Describes one member variable of a generated container class and supplies the names and type
 * text that templates need. The first given name, normalized, becomes the field name, while all
 * given names are kept as they came for getCurrentAndLegacyNames. The DataFieldType decides
 * whether the field counts as a list, a container or a resource, and JavaClassWriter uses isList
 * and isContainer to flag list fields and to order container fields last. Datatypes found in
 * primitiveTypes map to Java primitive types.
 */
package calnolio.plaf.jre.service.res.codegenerator;

import com.calnolio.base.collection.list.RList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ln.base_util.StringUtil;

import calnolio.plaf.jre.service.res.messaging.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MemberVariableDataField
{
  /**
   * Keys are compared with the normalized datatype, so e.g. "Int32" maps to "int", and any
   * unlisted datatype gives null from getPrimitiveDataType and false from isPrimitive.
   */
  private static final Map<String, String> primitiveTypes = new HashMap<String, String>();

  static
  {
    primitiveTypes.put("Bool", "boolean");
    primitiveTypes.put("Int8", "byte");
    primitiveTypes.put("Int16", "short");
    primitiveTypes.put("Int32", "int");
    primitiveTypes.put("Int64", "long");
    primitiveTypes.put("Float32", "float");
    primitiveTypes.put("Float64", "double");
  }

  private final ResourceExtractor.DataFieldType dataFieldType;
  private final String normalizedName;
  private final List<String> legacyNames;
  private final String datatype;
  private final boolean required;
  private final String description;
  private final String resourceClassName;
  private final String className;
  private final String instanceName;

  public MemberVariableDataField(RList<String> names, String datatype, boolean required, ResourceExtractor.DataFieldType dataFieldType, String description)
  {
    this(dataFieldType, names, datatype, required, null, null, description);
  }

  public MemberVariableDataField(RList<String> names, String datatype, boolean required, @NotNull String containerName, @NotNull String innerClassName, boolean isContainerList, @Nullable String description)
  {
    // isContainerList picks URI_LIST over URI, so this constructor always builds a resource field,
    // with containerName kept as the resource class name and innerClassName used as the type
    // prefix.
    this(isContainerList ? ResourceExtractor.DataFieldType.URI_LIST : ResourceExtractor.DataFieldType.URI, names, datatype, required, containerName, innerClassName, description);
  }

  public MemberVariableDataField(RList<String> names, String datatype, boolean required, @Nullable String resourceName, @NotNull String typePrefix, ResourceExtractor.DataFieldType dataFieldType, @Nullable String description)
  {
    this(dataFieldType, names, datatype, required, resourceName, typePrefix, description);
  }

  private MemberVariableDataField(ResourceExtractor.DataFieldType dataFieldType, RList<String> names, String datatype, boolean required, @Nullable String resourceName, @Nullable String typePrefix, @Nullable String description)
  {
    this.dataFieldType = dataFieldType;
    // names must hold at least one entry, since the first one, normalized, becomes the field name.
    this.normalizedName = ContainerUtil.normalizeString(names.get(0));
    this.legacyNames = new ArrayList<String>(names.size());
    for(String name : names)
    {
      this.legacyNames.add(name);
    }
    this.datatype = ContainerUtil.normalizeString(datatype);
    this.required = required;
    this.resourceClassName = resourceName;
    // One type prefix yields both names, e.g. "address" gives class name "Address" and instance
    // name "address".
    this.className = StringUtil.firstCharToUpperCase(typePrefix);
    this.instanceName = StringUtil.firstCharToLowerCase(typePrefix);
    this.description = description;
  }

  public String getName()
  {
    return normalizedName;
  }

  public String getNameWithFirstCharToUpperCase()
  {
    return StringUtil.firstCharToUpperCase(normalizedName);
  }

  public String getVariableName()
  {
    return StringUtil.firstCharToLowerCase(normalizedName);
  }

  public String getCurrentAndLegacyNames(final String fieldPrefix)
  {
    StringBuilder builder = new StringBuilder();
    // Each name is quoted with the prefix in front; a single name gives just that literal, e.g.
    // "\"addr.street\"", while several give "Arrays.asList(\"addr.street\", \"addr.str\")".
    for(Iterator<String> iterator = legacyNames.iterator(); iterator.hasNext();)
    {
      String name = iterator.next();
      builder.append("\"").append(fieldPrefix).append(name).append("\"");
      if (iterator.hasNext())
        builder.append(", ");
    }
    if (legacyNames.size() == 1)
      return builder.toString();
    return "Arrays.asList(" + builder.toString() + ")";
  }

  public String getConstantName()
  {
    return ContainerUtil.deriveConstantName(StringUtil.firstCharToLowerCase(normalizedName));
  }

  public String getDatatype()
  {
    return datatype;
  }

  public boolean isRequired()
  {
    return required;
  }

  /**
   * URI_LIST counts as both a list and a resource, and CONTAINER_LIST as both a list and a
   * container, so these checks overlap.
   */
  public boolean isList()
  {
    return (dataFieldType == ResourceExtractor.DataFieldType.LIST) || (dataFieldType == ResourceExtractor.DataFieldType.CONTAINER_LIST) || (dataFieldType == ResourceExtractor.DataFieldType.URI_LIST);
  }

  public boolean isContainer()
  {
    return dataFieldType == ResourceExtractor.DataFieldType.CONTAINER || (dataFieldType == ResourceExtractor.DataFieldType.CONTAINER_LIST);
  }

  public boolean isResourceList()
  {
    return dataFieldType == ResourceExtractor.DataFieldType.URI_LIST;
  }

  public boolean isResource()
  {
    return dataFieldType == ResourceExtractor.DataFieldType.URI || (dataFieldType == ResourceExtractor.DataFieldType.URI_LIST);
  }

  /**
   * Returned as ready Javadoc text, or as an empty string when the description is blank after
   * trimming.
   */
  public String getDescription()
  {
    return CodeTextHelper.toJavadoc(description);
  }

  public String getResourceClassName()
  {
    return resourceClassName;
  }

  public boolean isPrimitive()
  {
    return primitiveTypes.containsKey(datatype);
  }

  public boolean isBool()
  {
    return "Bool".equals(datatype);
  }

  public String getPrimitiveDataType()
  {
    return primitiveTypes.get(datatype);
  }

  public String getClassName()
  {
    return className;
  }

  public String getInstanceName()
  {
    return instanceName;
  }

  @Override
  public String toString()
  {
    return "Name: {" + normalizedName + "} Datatype:{" + datatype + "} required?: " + isRequired() + " list?:" + isList() + " container?: " + isContainer();
  }
}
