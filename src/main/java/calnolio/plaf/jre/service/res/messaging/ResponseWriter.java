/*
 * Base for writers that collect row values per field and then emit them. setColumns always appends
 * the five virtual "$" columns (uri, parent, lock, name, skin) unless they are already present, so
 * every subclass sees them in doSetColumns. Subclasses supply the table writer, the data setting
 * and write. finishRowBlock and clearCachedData are no-op hooks by default.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.Skin;
import ln.base_data.text.Name;
import ln.base_data.uri.URIPath;

public abstract class ResponseWriter
{
    /**
     * Names with this prefix mark virtual columns; RowValueStore and VisibleColumnFilter test for
     * the literal "$", so changing the prefix here alone would make them disagree.
     */
    public static final String VIRTUAL_FIELD_PREFIX = "$";

    public static final String VIRTUAL_URI_COLUMN = VIRTUAL_FIELD_PREFIX + "uri";
    /**
     * The raw DataType cast lets the concrete type constant be passed where the generic field type
     * is expected.
     */
    public static final DataField<URIPath> VIRTUAL_URI_FIELD = DataField.valueOf(VIRTUAL_URI_COLUMN, (DataType) URIPath.TYPE, true);
    public static final String VIRTUAL_PARENT_COLUMN = VIRTUAL_FIELD_PREFIX + "parent";
    public static final DataField<URIPath> VIRTUAL_PARENT_FIELD = DataField.valueOf(VIRTUAL_PARENT_COLUMN, (DataType) URIPath.TYPE,  true);
    public static final String VIRTUAL_LOCK_COLUMN = VIRTUAL_FIELD_PREFIX + "lock";
    public static final DataField<URIPath> VIRTUAL_LOCK_FIELD = DataField.valueOf(VIRTUAL_LOCK_COLUMN, (DataType) URIPath.TYPE, true);
    public static final String VIRTUAL_NAME_COLUMN = VIRTUAL_FIELD_PREFIX + "name";
    public static final DataField<Name> VIRTUAL_NAME_FIELD = DataField.valueOf(VIRTUAL_NAME_COLUMN, (DataType) Name.TYPE, true);
    public static final String VIRTUAL_SKIN_COLUMN = VIRTUAL_FIELD_PREFIX + "skin";
    public static final DataField<Skin> VIRTUAL_SKIN_FIELD = DataField.valueOf(VIRTUAL_SKIN_COLUMN, (DataType) Skin.TYPE, true);

    /**
     * Final so that the virtual columns are always added before a subclass receives the list.
     */
    public final void setColumns(Field... columnFields)
    {
        doSetColumns(buildColumnList(columnFields));
    }

    protected abstract void doSetColumns(List<Field> columns);

    public abstract ResponseWriter getTableWriter();




    public abstract <T extends Data> void setData(DataField<T> field, T data);

    public void finishRowBlock(boolean primary) {}

    public void clearCachedData() {}

    public abstract void write(boolean patchRequested);






    /**
     * Keeps the caller's fields in order and appends each missing virtual field after them in a
     * fixed order; contains relies on Field equality. For example, columns (a, $name) give a,
     * $name, $uri, $parent, $lock, $skin.
     */
    private List<Field> buildColumnList(Field[] columnFields)
    {
        List<Field> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(columnFields));

        if (!fields.contains(VIRTUAL_URI_FIELD))
            fields.add(VIRTUAL_URI_FIELD);
        if (!fields.contains(VIRTUAL_PARENT_FIELD))
            fields.add(VIRTUAL_PARENT_FIELD);
        if (!fields.contains(VIRTUAL_LOCK_FIELD))
            fields.add(VIRTUAL_LOCK_FIELD);
        if (!fields.contains(VIRTUAL_NAME_FIELD))
            fields.add(VIRTUAL_NAME_FIELD);
        if (!fields.contains(VIRTUAL_SKIN_FIELD))
            fields.add(VIRTUAL_SKIN_FIELD);
        return fields;
    }
}
