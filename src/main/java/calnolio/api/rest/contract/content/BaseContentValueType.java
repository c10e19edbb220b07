/*
 * Holds the name and description common to content value types; subclasses pass both through the
 * constructor and implement the remaining interface methods.
 */
package calnolio.api.rest.contract.content;

import ln.base_data.text.Name;

abstract class BaseContentValueType implements ContentValueType {

    private final Name name;
    private final String description;

    protected BaseContentValueType(Name name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public Name getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

}
