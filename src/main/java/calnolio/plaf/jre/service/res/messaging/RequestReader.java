/*
 * Declares how a request's rows are read by field: check the expected columns or a single row,
 * step with next, then fetch values, value iterators or nested readers for structure fields.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.util.Iterator;

import ln.base_data.Data;

import calnolio.api.rest.exceptions.ResourceException;

import org.jetbrains.annotations.Nullable;

public interface RequestReader {
    void checkColumns(Field... columns) throws ResourceException;

    void checkSingleRow() throws ResourceException;

    boolean next() throws ResourceException;

    <T extends Data> T getData(DataField<T> dataField, @Nullable T fallback) throws ContractViolationException;

    /**
     * May return null instead of an iterator.
     */
    @Nullable
    <T extends Data> Iterator<T> getDataIterator(DataField<T> dataField) throws ContractViolationException;

    RequestReader getReader(DataStructureField dataStructureField) throws ResourceException;

    boolean isReaderContentEmpty();
}
