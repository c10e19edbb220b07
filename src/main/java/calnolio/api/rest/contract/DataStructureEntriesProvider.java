package calnolio.api.rest.contract;

import java.util.List;

/**
 * Common source of data-structure entries for constants, enums, interfaces and containers.
 */
public interface DataStructureEntriesProvider {

  List<? extends DataStructureEntry> getDataStructureEntries();

}
