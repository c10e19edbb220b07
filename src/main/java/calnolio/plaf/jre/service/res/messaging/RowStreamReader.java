package calnolio.plaf.jre.service.res.messaging;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.DataType;

import calnolio.api.rest.exceptions.ResourceException;

import org.jetbrains.annotations.Nullable;

/**
 * Reads a stream of rows: a header of column names and their data types, then one row after the
 * other. A row holds the values of the fields that were checked, found by their current or legacy
 * names; a structure's fields are columns of the same rows.
 */
public abstract class RowStreamReader implements ColumnBasedRequestReader {
    /**
     * This stays empty until the header is read, and for a stream without content it stays empty
     * for good. isReaderContentEmpty reports that.
     */
    private List<String> columnNames = Collections.emptyList();
    private List<DataType> columnDataTypes = new ArrayList<>();
    /**
     * Insertion order is kept, and a field that is checked twice is held once.
     */
    private final Set<DataField> dataFields = new LinkedHashSet<>();
    /**
     * A structure's index in this list serves as its id.
     */
    private final List<DataStructureField> structures = new ArrayList<>();
    @Nullable
    private Map<DataField, Data> currentRow;

    protected abstract boolean hasMore() throws IOException;

    protected abstract RowStructureReader createDataStructureReader(RowStreamReader reader, int dataStreamProtocolStructureId) throws IOException;

    protected abstract List<DataType> readDataTypeLine() throws IOException;

    protected abstract List<String> readColumnNameLine() throws IOException;

    /**
     * Reads the next row into the map, a value (or null) for each of {@link #getAllDataFields()}.
     *
     * @return false at the end of the rows
     */
    protected abstract boolean readDataLine(Map<DataField, Data> row) throws IOException, ContractViolationException;

    /**
     * Reads the header; a stream without content has no columns.
     */
    protected void initDataTypes() throws IOException {
        if (hasMore()) {
            columnNames = readColumnNameLine();
            // The list is copied so that getModifiableColumnDataTypes can hand out a list that can
            // be changed.
            columnDataTypes = new ArrayList<>(readDataTypeLine());
        }
    }

    @Override
    public List<String> getColumnNames() {
        return Collections.unmodifiableList(columnNames);
    }

    @Override
    public List<DataType> getColumnDataTypes() {
        return Collections.unmodifiableList(columnDataTypes);
    }

    protected List<DataType> getModifiableColumnDataTypes() {
        return columnDataTypes;
    }

    protected Collection<DataField> getAllDataFields() {
        return dataFields;
    }

    /**
     * @return the index of the field's column, or null if the stream has none for an optional field
     * @throws ContractViolationException if there is none for a mandatory field
     */
    @Nullable
    protected Integer getColumnIndexCheckMandatory(DataField field) throws ContractViolationException {
        // The first column whose name is among the field's current or legacy names wins.
        for (int i = 0; i < columnNames.size(); i++) {
            if (field.getCurrentAndLegacyNames().contains(columnNames.get(i))) {
                return i;
            }
        }
        if (field.isMandatory()) {
            throw ContractViolationException.mandatoryDataMissing(field);
        }
        return null;
    }

    @Override
    public void checkColumns(Field... columns) throws ResourceException {
        // Columns are checked against the header before any field is registered. A structure's
        // rolled-out fields are registered recursively, as columns of the same rows.
        ContractViolationException.checkColumns(columnNames, columnDataTypes, columns);
        for (Field column : columns) {
            if (column instanceof DataField) {
                dataFields.add((DataField) column);
            } else if (column instanceof DataStructureField) {
                checkColumns(((DataStructureField) column).getRolledOutContent().toArray(new Field[0]));
            }
        }
    }

    @Override
    public void checkSingleRow() throws ResourceException {
        // A row that is already current counts as the single row. Otherwise the first row is read.
        if (currentRow == null && !next()) {
            throw ContractViolationException.noRow();
        }
        try {
            // Any further readable row is an error. The throwaway map means that row is consumed
            // without becoming current.
            if (hasMore() && readDataLine(new HashMap<>())) {
                throw ContractViolationException.moreThanOneRow();
            }
        } catch (IOException e) {
            // The interface declares only ResourceException, so I/O failures are rethrown
            // unchecked.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean next() throws ResourceException {
        try {
            Map<DataField, Data> row = new HashMap<>();
            // At the end the current row becomes null, so a later getData throws noRow.
            currentRow = hasMore() && readDataLine(row) ? row : null;
            return currentRow != null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the value of the current row, the fallback where the row has none
     * @throws ContractViolationException if there is no current row
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Data> T getData(DataField<T> dataField, @Nullable T fallback) throws ContractViolationException {
        if (currentRow == null) {
            throw ContractViolationException.noRow();
        }
        Data value = currentRow.get(dataField);
        // A null cell and a field the row does not hold both give the fallback. The cast relies on
        // the field's type matching the decoded value.
        return value == null ? fallback : (T) value;
    }

    /**
     * @return the value of the current row as the only element, or null where the row has none
     */
    @Override
    @Nullable
    public <T extends Data> Iterator<T> getDataIterator(DataField<T> dataField) throws ContractViolationException {
        T value = getData(dataField, null);
        // A row holds one value per field, so the iterator yields at most one element.
        return value == null ? null : Collections.singletonList(value).iterator();
    }

    @Override
    public RequestReader getReader(DataStructureField dataStructureField) throws ResourceException {
        // The structure's fields are registered before its reader is made. A structure that is
        // asked for again keeps its first index.
        checkColumns(dataStructureField);
        if (!structures.contains(dataStructureField)) {
            structures.add(dataStructureField);
        }
        try {
            return createDataStructureReader(this, structures.indexOf(dataStructureField));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean isReaderContentEmpty() {
        // Only a missing header counts as empty. The number of rows does not matter.
        return columnNames.isEmpty();
    }

    boolean hasCurrentRow() {
        return currentRow != null;
    }
}
