/*
 * Wraps a DataStructureEntriesProvider as a content value type that is never a table.
 */
package calnolio.api.rest.contract.content;

import ln.base_data.text.Name;

import calnolio.api.rest.contract.DataStructureEntriesProvider;

public class DataStructureContentValueType extends DataProvidingContentValueType {
    
    private final DataStructureEntriesProvider entriesProvider;

    public DataStructureContentValueType(Name name, String description, DataStructureEntriesProvider entriesProvider) {
        super(name, description);
        this.entriesProvider = entriesProvider;
    }

    @Override
    public boolean isContentTable() {
        return false;
    }

    @Override
    public DataStructureEntriesProvider getElement() {
        return entriesProvider;
    }

    @Override
    public String getExpandedJavaClassName() {
        // An empty string stands for "no Java class" here, whereas the resource-backed types ask
        // their definition.
        return "";
    }

}
