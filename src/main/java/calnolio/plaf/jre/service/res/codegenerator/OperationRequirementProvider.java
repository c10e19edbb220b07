/*
 * Supplies, for a data-structure entry, the operation requirement that one operation places on it.
 */
package calnolio.plaf.jre.service.res.codegenerator;

import calnolio.api.rest.contract.DataStructureEntry;
import calnolio.api.rest.contract.OperationRequirement;

interface OperationRequirementProvider {
  OperationRequirement get(DataStructureEntry entry);
}
