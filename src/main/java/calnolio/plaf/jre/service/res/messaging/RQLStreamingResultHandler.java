/*
 * Writes results in the binary layout that RQLStreamingRequestReader reads back: a 32-bit column
 * count and VarChar names, then one Hessian-compressed encoder id per column type, then rows each
 * led by the byte 1. The single enum constant is the shared, stateless instance. The reader
 * expects exactly as many type ids as columns, in the same order.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.num.Int32;
import ln.base_data.text.VarChar;
import ln.base_util.HessianCompression;

public enum RQLStreamingResultHandler implements ResponseResultHandler {

    INSTANCE;

    @Override
    public String getContentType() {
        return "application/ln-binary-rql";
    }

    @Override
    public void writeHeaderContent(List<String> columns, List<DataType> dataTypes, OutputStream stream) throws IOException {
        Int32.valueOf(columns.size()).streamTo(stream);
        for (String colName : columns)
            VarChar.valueOf(colName).streamTo(stream);
        for (DataType dt : dataTypes)
            HessianCompression.writeInt(stream, dt.getEncoderID());
    }

    @Override
    public void writeRowContent(Iterator<ColumnResult> columnResults, OutputStream stream) throws IOException {
        // Marker 1 tells the reader that a row follows; the reader stops at 0 or at end of stream.
        stream.write(1);
        while (columnResults.hasNext()) {
            ColumnResult cr = columnResults.next();
            Data d = cr.getColumnValueForField();
            // A missing value is still written, as the NIL value of the field's base type, so
            // every column keeps its slot and positional decoding stays aligned.
            if (d == null)
                ((DataField) cr.getColumnField()).getDataType().getBaseDataType().NIL().streamTo(stream);
            else
                d.streamTo(stream);
        }
    }
}
