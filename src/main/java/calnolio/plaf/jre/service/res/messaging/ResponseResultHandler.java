/*
 * Drives one response format: a header with column names and types, rows built from column
 * results, and an optional footer that does nothing by default. createFromContentType maps a MIME
 * type to the matching singleton handler.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import ln.base_data.Data;
import ln.base_data.DataType;

public interface ResponseResultHandler
{
    String getContentType();
    void writeHeaderContent(List<String> columnNames, List<DataType> columnTypes, OutputStream stream) throws IOException;

    default void writeFooterContent(OutputStream stream) throws IOException {}

    void writeRowContent(Iterator<ColumnResult> columnResults, OutputStream stream) throws IOException;

    default void writeDataList(Stream<? extends Data> data, OutputStream stream) throws IOException
    {
        // Each item becomes a column under a field named "_" with the item's own type, and all
        // columns go through one writeRowContent call. For example, three items give one marker
        // byte and three values in the RQL format.
        writeRowContent(data.map(d -> new ColumnResult(DataField.valueOf("_", d.getDataType(), true), d)).iterator(), stream);
    }

    /**
     * Returns the handler for the given content type.
     */
    static ResponseResultHandler createFromContentType(String contentType)
    {
        // Both RQL types get the same binary handler, and any other type throws
        // IllegalStateException. Because this is a string switch, a null type throws
        // NullPointerException.
        switch (contentType)
        {
            case "application/ln-binary-rql":
            case "application/rql":
                return RQLStreamingResultHandler.INSTANCE;
            case "text/csv":
                return CSVResponseResultHandler.INSTANCE;
            default:
                throw new IllegalStateException("unknown content type: " + contentType);
        }
    }
}
