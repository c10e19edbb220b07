/*
 * Base for value types that expose a DataStructureEntriesProvider through getElement, on top of
 * the shared name and description.
 */
package calnolio.api.rest.contract.content;

import ln.base_data.text.Name;

import calnolio.api.rest.contract.DataStructureEntriesProvider;

public abstract class DataProvidingContentValueType extends BaseContentValueType {

    protected DataProvidingContentValueType(Name name, String description) {
        super(name, description);
    }

    public abstract DataStructureEntriesProvider getElement();

}
