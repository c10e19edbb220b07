/*
 * Describes content backed by an InterfaceDefinition. The table flag is fixed at construction,
 * while the Java class name is looked up from the definition on each call, and getElement returns
 * that definition.
 */
package calnolio.api.rest.contract.content;

import ln.base_data.text.Name;

import calnolio.api.rest.contract.InterfaceDefinition;

public class InterfaceContentValueType extends ResourceContentValueType {

    private final InterfaceDefinition definition;

    public InterfaceContentValueType(InterfaceDefinition definition, Name name, String description, boolean isContentTable) {
        super(name, description, isContentTable);
        this.definition = definition;
    }

    @Override
    public String getExpandedJavaClassName() {
        return definition.getExpandedJavaClassName();
    }

    @Override
    public InterfaceDefinition getElement() {
        return definition;
    }

}
