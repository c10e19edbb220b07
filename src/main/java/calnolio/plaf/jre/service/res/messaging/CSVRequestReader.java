/*
 * Parses tab-separated request content with one line of look-ahead. nextLine holds the line not
 * yet consumed, and takeLine hands it out split on tabs while reading the one after it. The
 * constructor reads the first line and then the header, so column names and types are known before
 * any row is read. The content ends at the end of input or at the first empty line.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_data.InvalidDataException;
import ln.base_encode.DecodingException;
import ln.base_io_old.CharReader;

/**
 * Reads the CSV format that CSVResponseResultHandler writes: tab-separated lines, first the column
 * names, then the encoder ids of their data types, then one line per row with the URL-encoded string
 * form of each value (an empty cell for none).
 */
public class CSVRequestReader extends RowStreamReader {
    private final CharReader reader;
    /**
     * Null once the end of input is reached.
     */
    private String nextLine;

    public CSVRequestReader(CharReader reader) throws IOException {
        this.reader = reader;
        // Must be read before initDataTypes, because hasMore tests this line.
        this.nextLine = reader.readLine();
        initDataTypes();
    }

    @Override
    protected boolean hasMore() {
        return nextLine != null && !nextLine.isEmpty();
    }

    @Override
    protected RowStructureReader createDataStructureReader(RowStreamReader reader, int dataStreamProtocolStructureId) throws IOException {
        // The structure reader asks this reader whether rows remain, so a structure's fields are
        // read from the same lines.
        return new RowStructureReader(reader, dataStreamProtocolStructureId) {
            @Override
            protected boolean hasMore() {
                return CSVRequestReader.this.hasMore();
            }
        };
    }

    @Override
    protected List<String> readColumnNameLine() throws IOException {
        return new ArrayList<>(Arrays.asList(takeLine()));
    }

    @Override
    protected List<DataType> readDataTypeLine() throws IOException {
        List<DataType> types = new ArrayList<>();
        if (getColumnNames().isEmpty()) {
            return types;
        }
        for (String id : takeLine()) {
            try {
                // Each cell must be a decimal integer id such as "12". Anything else becomes an
                // IOException.
                types.add(DataUtils.getDataType(Integer.parseInt(id)));
            } catch (NumberFormatException e) {
                throw new IOException("invalid data type: " + id, e);
            }
        }
        return types;
    }

    @Override
    protected boolean readDataLine(Map<DataField, Data> row) throws IOException, ContractViolationException {
        if (!hasMore()) {
            return false;
        }
        String[] cells = takeLine();
        for (DataField field : getAllDataFields()) {
            Integer index = getColumnIndexCheckMandatory(field);
            // A missing column for an optional field, or a line with too few cells, gives an empty
            // cell and so a null value.
            String cell = index == null || index >= cells.length ? "" : cells[index];
            if (cell.isEmpty()) {
                row.put(field, null);
                continue;
            }
            // The cell is URL-decoded as UTF-8 before the column's type decodes it, so "%20" and
            // "+" both become a space.
            String value = URLDecoder.decode(cell, StandardCharsets.UTF_8);
            // The index is not null here, because a null index has already produced an empty cell
            // above.
            DataType type = getModifiableColumnDataTypes().get(index);
            try {
                row.put(field, type.decode(value));
            } catch (InvalidDataException e) {
                throw ContractViolationException.wrongEncoding(value, type);
            } catch (DecodingException e) {
                throw ContractViolationException.wrongEncoding(value, type);
            }
        }
        return true;
    }

    private String[] takeLine() throws IOException {
        String line = nextLine;
        nextLine = reader.readLine();
        // The limit of -1 keeps trailing empty cells, so "a\t\t" gives three cells. Callers check
        // hasMore first, because a null line would fail here.
        return line.split("\t", -1);
    }
}
