/*
 * Base for resource-backed value types: it stores the table flag given at construction and returns
 * it, leaving the element and the Java class name to subclasses.
 */
package calnolio.api.rest.contract.content;

import ln.base_data.text.Name;

public abstract class ResourceContentValueType extends DataProvidingContentValueType {
    
    private final boolean contentTable;

    public ResourceContentValueType(Name name, String description, boolean contentTable) {        
        super(name, description);
        this.contentTable = contentTable;
    }
    
    @Override
    public boolean isContentTable() {
        return contentTable;
    }

}
