/*
 * Holds the fixed description of one table column: its data type, ID, name, whether a value is
 * required and a hint. All fields are final and are set once through valueOf, which wraps the
 * given type before storing it.
 */
package ln.base_data.collection;

import java.io.Serializable;

import ln.base_data.DataType;
import ln.base_data.modeling.table.ColumnDefinition;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.ID;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

/**
 * An unchangeable column definition.
 */
public final class ReadableColumnDefinition implements ColumnDefinition, Serializable {
    private static final long serialVersionUID = 1L;

    private final UserDefinedDataType dataType;
    private final ID id;
    private final Name name;
    private final boolean mandatory;
    private final Hint hint;

    /**
     * Private, so every instance is made through valueOf and always holds a wrapped type.
     */
    private ReadableColumnDefinition(@NotNull UserDefinedDataType dataType, @NotNull ID id, @NotNull Name name, boolean mandatory,
            @NotNull Hint hint) {
        this.dataType = dataType;
        this.id = id;
        this.name = name;
        this.mandatory = mandatory;
        this.hint = hint;
    }

    /**
     * @param mandatory whether every row must hold a value in this column
     */
    @NotNull
    public static ReadableColumnDefinition valueOf(@NotNull DataType<?> dataType, @NotNull ID id, @NotNull Name name, boolean mandatory,
            @NotNull Hint hint) {
        // The given type is wrapped with UserDefinedDataType.valueOf, so getColumnDataType returns
        // that wrapper and not the DataType passed in here.
        return new ReadableColumnDefinition(UserDefinedDataType.valueOf(dataType), id, name, mandatory, hint);
    }

    @Override
    @NotNull
    public ID getID() {
        return id;
    }

    @Override
    @NotNull
    public Name getName() {
        return name;
    }

    @Override
    @NotNull
    public UserDefinedDataType getColumnDataType() {
        return dataType;
    }

    /**
     * Reports the flag passed to valueOf.
     */
    public boolean isMandatory() {
        return mandatory;
    }

    @NotNull
    public Hint getHint() {
        return hint;
    }
}
