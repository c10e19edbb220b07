/*
 * Builds the code-generation metadata for one enum definition. It derives the class, package and
 * file names from the definition's normalized class name and turns the resource description into a
 * comment. It adds one field per data-structure entry, typed by the simple Java class name of its
 * content value type. It also adds one constant per constant definition, with that constant's
 * encoded values keyed by enum entry name. A single static method holds all the logic and keeps no
 * state between calls.
 */
package calnolio.plaf.jre.service.res.codegenerator;

import java.util.Iterator;
import java.util.Map;

import ln.base_data.Data;

import calnolio.api.rest.contract.ConstantDefinition;
import calnolio.api.rest.contract.DataStructureEntry;
import calnolio.api.rest.contract.EnumDefinition;
import calnolio.api.rest.contract.content.ContentValueType;
import calnolio.plaf.jre.service.res.messaging.ContainerUtil;

import org.eclipse.collections.impl.factory.Maps;

final class EnumMetaDataFactory {

  private EnumMetaDataFactory() {
  }

  static EnumMetaData create(final EnumDefinition enm, final String dependencySrcDirPath) {
    final String className = ContainerUtil.getClassNameWithoutPackage(enm);
    // The metadata identifier joins the container path, "._message._" and the simple class name:
    // container path "a.b" and class "Color" give "a.b._message._Color".
    final EnumMetaData em = new EnumMetaData(enm.getContainerPath() + "._message._" + className, dependencySrcDirPath);

    em.setPackageName(ContainerUtil.getPackagePart(enm.getExpandedJavaClassName()));
    em.setFileName(className + ".java");
    em.setClassName(className);

    em.setDescription(CodeTextHelper.prependComment(enm.getResourceDescription(), null));

    for (DataStructureEntry dse : enm.getDataStructureEntries()) {
      final String entryName = dse.getCurrentName();
      final ContentValueType type = dse.getContentValueType();
      assert type != null : "At this point, the DataStructureEntry is totally configured and a ContentValueType always present.";
      // Fields are added in the order the definition returns its entries, each under its current
      // name.
      em.addField(CodeTextHelper.simpleName(type.getExpandedJavaClassName()), entryName);
    }

    Iterator<? extends ConstantDefinition> constants = enm.getConstants();
    while (constants.hasNext()) {
      final ConstantDefinition cd = constants.next();
      // A fresh map per constant keeps the values of different constants apart.
      final Map<String, String> values = Maps.mutable.empty();
      for (ConstantDefinition.ConstantValueEntry cve : cd.getConstantValues()) {
        final Data constantValue = cve.getDataValue();
        // A missing data value is stored as null rather than encoded. Values for the same enum
        // entry overwrite each other, so the last one wins.
        values.put(cve.getCorrespondingEnumEntry().getCurrentName(), constantValue != null ? constantValue.encode() : null);
      }
      // The constant is named by its toString form and carries its URI path segment as a string.
      em.addConstant(cd.toString(), enm.getURIPathSegment(cd).stringValue(), values);
    }
    return em;
  }

}
