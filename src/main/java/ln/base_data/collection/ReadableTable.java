/*
 * Holds an unchangeable table, a column definition plus rows, as a data value with a NIL instance
 * and a binary form. streamToNotNIL writes the column count, then each column's ID, name and type,
 * then the row count and every cell in column order. Type.decodeNotNIL reads the same layout back
 * into a new definition and row list. Equality compares these encodings, so the write and read
 * paths must stay in step.
 */
package ln.base_data.collection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.calnolio.base.collection.list.IList;

import ln.base_data.AbstractBinaryDataType;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.modeling.table.ColumnDefinition;
import ln.base_data.modeling.table.DefaultRowIterator;
import ln.base_data.modeling.table.RowIterator;
import ln.base_data.modeling.table.Table;
import ln.base_data.modeling.table.TableDefinition;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.ID;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

/**
 * An unchangeable table as data.
 */
public final class ReadableTable extends AbstractUnsortableData<ReadableTable> implements Table<ReadableRow> {
    private static final long serialVersionUID = 1L;
    private static final byte VERSION = 1;

    /**
     * NIL is created before TYPE because the Type constructor passes NIL to its base; in the other
     * order it would receive null.
     */
    public static final ReadableTable NIL = new ReadableTable();
    public static final Type TYPE = new Type();

    private final ReadableTableDefinition tableDefinition;
    private final List<ReadableRow> rows;

    private ReadableTable() {
        super(NIL_INSTANCE);
        // The NIL table has no columns and no rows.
        this.tableDefinition = ReadableTableDefinition.valueOf();
        this.rows = Collections.emptyList();
    }

    /**
     * The row list is wrapped, not copied, so the caller must not change it afterwards;
     * decodeNotNIL passes a list it built itself.
     */
    private ReadableTable(@NotNull ReadableTableDefinition tableDefinition, @NotNull List<ReadableRow> rows) {
        this.tableDefinition = tableDefinition;
        this.rows = Collections.unmodifiableList(rows);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public ReadableRow getRow(int index) {
        return rows.get(index);
    }

    @Override
    @NotNull
    public TableDefinition getTableDefinition() {
        return tableDefinition;
    }

    @Override
    @NotNull
    public RowIterator<ReadableRow> iterator() {
        return new DefaultRowIterator<>(tableDefinition, rows.iterator());
    }

    @Override
    @NotNull
    public DataType<ReadableTable> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull ReadableTable other) {
        // Two tables are equal when their encodings match. A null cell is written as its column's
        // NIL, so a null and that NIL in the same cell compare equal.
        return TYPE.encode(this).equals(TYPE.encode(other));
    }

    @Override
    protected int hashCodeNotNIL() {
        return rows.hashCode();
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    /**
     * Writes the columns (ID, name, type), then the rows; a missing value is written as the NIL of
     * its column.
     */
    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        final int columnCount = tableDefinition.getColumnCount();
        dataOut.writeInt(columnCount);
        for (int column = 0; column < columnCount; column++) {
            final ColumnDefinition definition = tableDefinition.getColumnDefinition(column);
            dataOut.writeUTF(definition.getID().stringValue());
            dataOut.writeUTF(definition.getName().stringValue());
            // Flushes dataOut so its bytes are passed on before the column type is written
            // straight to out, keeping the layout in order.
            dataOut.flush();
            definition.getColumnDataType().streamTo(out);
        }
        dataOut.writeInt(rows.size());
        // For the same reason, the row count must reach out before the cells are written to it
        // directly.
        dataOut.flush();
        for (ReadableRow row : rows) {
            for (int column = 0; column < columnCount; column++) {
                // For a column of type X, a row (A, null) is written as A followed by X's NIL, so
                // after decoding the second cell holds that NIL, not null.
                final Data value = row.getColumnData(column);
                (value != null ? value : tableDefinition.getColumnDefinition(column).getColumnDataType().NIL()).streamObject(out);
            }
        }
    }

    public static final class Type extends AbstractBinaryDataType<ReadableTable> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(116, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Tabelle");
        }

        @Override
        @NotNull
        protected ReadableTable decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final DataInputStream dataIn = new DataInputStream(in);
            // The column count read here sizes the array; each column is then read as ID, name and
            // type, the order in which streamToNotNIL writes them.
            final ColumnDefinition[] columns = new ColumnDefinition[dataIn.readInt()];
            for (int column = 0; column < columns.length; column++) {
                final ID id = ID.valueOf(dataIn.readUTF());
                final Name name = Name.valueOf(dataIn.readUTF());
                final UserDefinedDataType dataType = UserDefinedDataType.TYPE.decode(in);
                // Only the base data type of the decoded type is kept. The column gets false and
                // Hint.NONE because the stream carries no other column settings.
                columns[column] = ReadableColumnDefinition.valueOf(dataType.getBaseDataType(), id, name, false, ColumnDefinition.Hint.NONE);
            }
            final List<ReadableRow> rows = new ArrayList<>();
            // Counts down the row count read from the stream, so zero or less gives an empty
            // table. Each cell is read with decodeObject, one per column.
            for (int count = dataIn.readInt(); count > 0; count--) {
                final Data[] values = new Data[columns.length];
                for (int column = 0; column < columns.length; column++) {
                    values[column] = AbstractDataType.decodeObject(in);
                }
                rows.add(ReadableRow.valueOf(IList.of(values)));
            }
            return new ReadableTable(ReadableTableDefinition.valueOf(columns), rows);
        }
    }
}
