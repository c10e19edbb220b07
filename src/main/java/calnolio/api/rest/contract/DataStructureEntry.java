/*
 * Describes one field of a data structure: its current and legacy names, its value type, its
 * descriptions, and the requirement level for each operation.
 */
package calnolio.api.rest.contract;

import java.util.ArrayList;
import java.util.List;

import calnolio.api.rest.contract.content.ContentValueType;

import org.jetbrains.annotations.Nullable;

public interface DataStructureEntry {

  String getCurrentName();

  List<String> getLegacyNames();

  /**
   * Puts the current name first, followed by the legacy names in order. For example, current
   * "name" with legacy "title" and "label" gives name, title, label. Duplicates are kept, and the
   * list is sized for exactly that many names.
   */
  default List<String> getCurrentAndLegacyNames() {
    final List<String> legacyNames = getLegacyNames();
    final List<String> result = new ArrayList<>(legacyNames.size() + 1);
    result.add(getCurrentName());
    result.addAll(legacyNames);
    return result;
  }

  /**
   * Null is allowed, so callers must handle entries without a content value type.
   */
  @Nullable
  ContentValueType getContentValueType();

  String getShortDescription();

  String getLongDescription();

  boolean isArray();

  OperationRequirement getExecuteOperationRequirement();

  OperationRequirement getCreateOperationRequirement();

  OperationRequirement getReadOperationRequirement();

  OperationRequirement getUpdateOperationRequirement();

  String getExample();

}
