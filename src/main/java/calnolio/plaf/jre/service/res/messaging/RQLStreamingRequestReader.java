/*
 * Decodes a binary row stream for the RowStreamReader base: a column count and column names, then
 * one type id per column, then rows each led by a marker byte. readDataTypeLine depends on the
 * column names already being known, because it reads one type per entry of getColumnNames().
 * Checks for end of input go through a PushbackInputStream, so the probed byte is put back for the
 * next read. The nested StructureReader shares that same stream and end check.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_data.num.Int32;
import ln.base_data.text.VarChar;
import ln.base_util.HessianCompression;

public class RQLStreamingRequestReader extends RowStreamReader
{
    private final PushbackInputStream input;

    public RQLStreamingRequestReader(InputStream stream) throws IOException
    {
        input = new PushbackInputStream(stream);
        initDataTypes();
    }

    @Override
    protected boolean hasMore() throws IOException
    {
        try
        {
            // Reads one byte and pushes it back so the probe consumes nothing; -1 means the stream
            // has ended.
            int n = input.read();
            boolean result = n != -1;
            if (result)
                input.unread(n);
            return result;
        }
        catch (EOFException e)
        {
            // An EOFException during the probe also counts as no more data.
            return false;
        }
    }

    @Override
    protected RowStructureReader createDataStructureReader(RowStreamReader reader, int dataStreamProtocolStructureId) throws IOException
    {
        return new StructureReader(reader, dataStreamProtocolStructureId);
    }

    @Override
    protected List<DataType> readDataTypeLine() throws IOException
    {
        // One type id per known column, so the column names must be read first; each id is a
        // Hessian-compressed int mapped through DataUtils.getDataType.
        final int columnCount = getColumnNames().size();
        final List<DataType> row = new ArrayList<>(columnCount);
        for (int i = 0; i < columnCount; ++i)
            row.add(DataUtils.getDataType(HessianCompression.readNextInt(input)));
        return row;
    }

    @Override
    protected List<String> readColumnNameLine() throws IOException
    {
        // The count is a 32-bit value; a negative count is rejected before the loop, while zero
        // yields an empty name list.
        final int columnCount = Int32.TYPE.decode(input).intValue();
        if (columnCount < 0)
            throw new IOException("invalid column count: " + columnCount);
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < columnCount; ++i)
            names.add(VarChar.TYPE.decode(input).stringValue());
        return names;
    }

    @Override
    protected boolean readDataLine(Map<DataField, Data> row) throws IOException, ContractViolationException
    {
        // Each row starts with a marker byte: end of stream or 0 ends the rows, and 1 means a
        // row's values follow in column order.
        int n = input.read();
        if (n == -1 || n == 0)
        {
            return false;
        }
        else if (n == 1)
        {
            List<Data> rowData = readRowData();
            // Every known field gets an entry: the column value when getColumnIndexCheckMandatory
            // yields an index, otherwise null.
            for (DataField df : getAllDataFields())
            {
                Integer colIdx = getColumnIndexCheckMandatory(df);
                row.put(df, colIdx != null ? rowData.get(colIdx) : null);
            }
            return true;
        }
        // Any other marker value stops reading with an IllegalStateException instead of returning
        // false.
        throw new IllegalStateException("unrecognized protocol");
    }

    /**
     * Decodes one value per column with that column's own DataType, so the types must match what
     * was streamed or every later value is misread.
     */
    private List<Data> readRowData() throws IOException
    {
        List<Data> result = new ArrayList<>(getColumnNames().size());
        for (DataType type : getModifiableColumnDataTypes())
            result.add(type.decode(input));
        return result;
    }

    /**
     * Nested structures read from the same pushback stream, so their end check is the outer
     * reader's probe.
     */
    private final class StructureReader extends RowStructureReader
    {
        private StructureReader(RowStreamReader reader, int dataStreamProtocolStructureId) throws IOException
        {
            super(reader, dataStreamProtocolStructureId);
        }

        @Override
        protected boolean hasMore() throws IOException
        {
            return RQLStreamingRequestReader.this.hasMore();
        }
    }
}
