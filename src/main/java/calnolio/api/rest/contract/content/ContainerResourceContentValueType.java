/*
 * Describes content backed by a container resource definition. The name, description and table
 * flag go to ResourceContentValueType. The Java class name and the element are both taken from the
 * stored definition on each call.
 */
package calnolio.api.rest.contract.content;

import ln.base_data.text.Name;

import calnolio.api.rest.contract.ContainerResourceDefinition;

public class ContainerResourceContentValueType extends ResourceContentValueType {

    private final ContainerResourceDefinition definition;

    public ContainerResourceContentValueType(ContainerResourceDefinition definition, Name name, String description, boolean isContentTable) {
        super(name, description, isContentTable);
        this.definition = definition;
    }

    @Override
    public String getExpandedJavaClassName() {
        return definition.getExpandedJavaClassName();
    }

    @Override
    public ContainerResourceDefinition getElement() {
        return definition;
    }

}
