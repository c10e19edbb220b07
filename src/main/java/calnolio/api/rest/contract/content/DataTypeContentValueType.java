/*
 * Describes a content value by a DataType alone. It is never a table and has no description, and
 * it takes its Java class name from the class of that type's NIL value.
 */
package calnolio.api.rest.contract.content;

import ln.base_data.DataType;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

public class DataTypeContentValueType extends BaseContentValueType {

    private final @NotNull DataType dataType;

    public DataTypeContentValueType(Name name, @NotNull DataType dataType) {        
        super(name, null);
        this.dataType = dataType;
    }

    public @NotNull DataType getDataType() {
        return dataType;
    }
    
    @Override
    public boolean isContentTable() {
        return false;
    }

    @Override
    public String getExpandedJavaClassName() {
        return dataType.NIL().getClass().getName();
    }
    
    /**
     * Equality and the hash code look only at the DataType, so two instances with different names
     * but the same type count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DataTypeContentValueType type = (DataTypeContentValueType) o;
        if (!dataType.equals(type.dataType))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return dataType.hashCode();
    }
}
