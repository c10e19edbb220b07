package calnolio.api.rest.contract;

/**
 * Marker type for a data structure that only provides its entries.
 */
public interface DataStructure extends DataStructureEntriesProvider {
}
