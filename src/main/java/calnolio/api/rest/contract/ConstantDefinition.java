/*
 * Describes a constant of an enum definition. Its data-structure entries are derived from its
 * constant values, and its owning enum is looked up through the definition root.
 */
package calnolio.api.rest.contract;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;

public interface ConstantDefinition extends ContainerResourceDefinition {

  List<? extends ConstantValueEntry> getConstantValues();

  @Override
  default List<? extends DataStructureEntry> getDataStructureEntries() {
    final List<? extends ConstantValueEntry> values = getConstantValues();
    final List<DataStructureEntry> result = new ArrayList<>(values.size());
    for (final ConstantValueEntry value : values) {
      result.add(value.getCorrespondingEnumEntry());
    }
    return result;
  }

  default EnumDefinition getEnumDefinition(final ResourceDefinitionRoot resourceDefinitionRoot) {
    // The parent that the root reports must be an EnumDefinition, otherwise the cast throws a
    // ClassCastException.
    return (EnumDefinition) resourceDefinitionRoot.getResourceDefinitionParent(this);
  }

  interface ConstantValueEntry {
    Data getDataValue();

    DataStructureEntry getCorrespondingEnumEntry();
  }

}
