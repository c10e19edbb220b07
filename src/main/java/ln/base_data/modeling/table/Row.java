package ln.base_data.modeling.table;

import ln.base_data.Data;

/**
 * One row of a table: a value per column.
 */
public interface Row {

    int getColumnCount();

    /**
     * The value for the column at the same index in the table definition.
     */
    Data getColumnData(int index);
}
