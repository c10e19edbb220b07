/*
 * Presents the current row of a RowStreamReader as a structure with that one row. Column checks,
 * data reads and nested readers all go straight to the stream reader. next reports the row at most
 * once. Subclasses supply hasMore, which together with the current row decides whether the
 * structure still has any content.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import ln.base_data.Data;

import calnolio.api.rest.exceptions.ResourceException;

import org.jetbrains.annotations.Nullable;

/**
 * Reads a structure of the rows of a {@link RowStreamReader}: its fields are columns of the
 * reader's current row, which is the structure's only row.
 */
public abstract class RowStructureReader implements RequestReader {
    private final RowStreamReader reader;
    private final int dataStreamProtocolStructureId;
    /**
     * Set by the first call to next, so every later call reports no further row.
     */
    private boolean rowTaken;

    protected RowStructureReader(RowStreamReader reader, int dataStreamProtocolStructureId) throws IOException {
        this.reader = reader;
        this.dataStreamProtocolStructureId = dataStreamProtocolStructureId;
    }

    /**
     * Tells whether the stream holds more for the structure beyond the current row; in this class
     * only isReaderContentEmpty asks it.
     */
    protected abstract boolean hasMore() throws IOException;

    @Override
    public void checkColumns(Field... columns) throws ResourceException {
        reader.checkColumns(columns);
    }

    @Override
    public void checkSingleRow() throws ResourceException {
        if (!reader.hasCurrentRow()) {
            throw ContractViolationException.noRow();
        }
    }

    @Override
    public boolean next() throws ResourceException {
        // Only the first call can return true, and only if there is a current row. With a row,
        // calls give true, false, false; without one, every call gives false, yet the row counts
        // as taken.
        boolean first = !rowTaken;
        rowTaken = true;
        return first && reader.hasCurrentRow();
    }

    @Override
    public <T extends Data> T getData(DataField<T> dataField, @Nullable T fallback) throws ContractViolationException {
        return reader.getData(dataField, fallback);
    }

    @Override
    @Nullable
    public <T extends Data> Iterator<T> getDataIterator(DataField<T> dataField) throws ContractViolationException {
        return reader.getDataIterator(dataField);
    }

    @Override
    public RequestReader getReader(DataStructureField dataStructureField) throws ResourceException {
        return reader.getReader(dataStructureField);
    }

    /**
     * @return whether neither the current row nor the stream holds anything more for the structure
     */
    @Override
    public boolean isReaderContentEmpty() {
        try {
            // Because && stops early, hasMore is asked only when there is no current row.
            return !reader.hasCurrentRow() && !hasMore();
        } catch (IOException e) {
            // Wrapped because this overriding method declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return "structure " + dataStreamProtocolStructureId + " of " + reader;
    }
}
