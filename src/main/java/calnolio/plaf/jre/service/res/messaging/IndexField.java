/*
 * An Int32-typed data field that is mandatory unless the two-argument constructor says otherwise.
 */
package calnolio.plaf.jre.service.res.messaging;

import ln.base_data.num.Int32;
import ln.base_data.other.UserDefinedDataType;

public class IndexField extends DataField<Int32> {
    public IndexField(String name) {
        this(name, true);
    }

    public IndexField(String name, boolean mandatory) {
        super(name, mandatory, UserDefinedDataType.valueOf(Int32.TYPE));
    }

    @Override
    public Field copyWithNewName(String newName) {
        // The copy keeps the mandatory flag but has no legacy names.
        return new IndexField(newName, this.isMandatory());
    }
}
