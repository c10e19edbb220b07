package ln.base_data.modeling.table;

import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.ID;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

/**
 * One column of a table: its ID, its name for the user and the type of its values.
 */
public interface ColumnDefinition {

    @NotNull
    ID getID();

    @NotNull
    Name getName();

    /**
     * The type that the values in this column have.
     */
    @NotNull
    UserDefinedDataType getColumnDataType();

    /**
     * What a column means beyond its values, e.g. that it holds the display name of the row.
     */
    enum Hint {
        /**
         * A column that has no special meaning beyond its values.
         */
        NONE,
        DISPLAY_NAME,
        LEVEL,
        ROW_FORMAT,
        SYMBOL,
        CHOOSABLE,
        NOT_EDITABLE
    }
}
