/*
 * A structure field that also carries an index field: the index is appended after the structure's
 * rolled-out fields, and renaming keeps both the index and the content.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.util.ArrayList;
import java.util.List;

public class TableField extends DataStructureField
{
    private final IndexField indexField;
    public TableField(String name, IndexField indexField, Field... fields)
    {
        super(name, fields);
        this.indexField = indexField;
    }

    @Override
    public List<Field> getRolledOutContent() {
        List<Field> retList = new ArrayList<>(super.getRolledOutContent());
        retList.add(indexField);
        return retList;
    }

    public IndexField getIndexField()
    {
        return indexField;
    }

    @Override
    public Field copyWithNewName(String newName) {
        // The new instance takes the same index field object and the content fields, only under
        // the new name.
        return new TableField(newName, indexField, getContent().toArray(new Field[getContent().size()]));
    }
}
