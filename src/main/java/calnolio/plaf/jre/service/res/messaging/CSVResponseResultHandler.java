/*
 * Writes query results as tab-separated text served as "text/csv". The header is a line of field
 * names followed by a line of encoded column data types, and each row then becomes one line. Row
 * values are encoded, URL-token-encoded and escaped for CSV with the tab as the separator before
 * being written as UTF-8. The single enum instance holds no mutable state.
 */
package calnolio.plaf.jre.service.res.messaging;

import com.calnolio.lisa.util.csv.CSVWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_encode.Encodings;

public enum CSVResponseResultHandler implements ResponseResultHandler {

  INSTANCE;

  private static final char columnSeparator = '\t';

  @Override
  public void writeHeaderContent(final List<String> fieldNames, final List<DataType> columnTypes, final OutputStream outStream) throws IOException {
    writeValues(fieldNames, (fn) -> fn, outStream);
    // The names line always ends with a newline, even with no field names. The types line gets one
    // only when there are types.
    outStream.write('\n');
    writeValues(columnTypes, DataUtils::encodeDataType, outStream);
    if (!columnTypes.isEmpty()) {
      outStream.write('\n');
    }
  }

  @Override
  public void writeRowContent(Iterator<ColumnResult> value, OutputStream outStream) throws IOException {
    boolean firstField = true;
    while (value.hasNext()) {
      ColumnResult col = value.next();
      if (!firstField) {
        outStream.write(columnSeparator);
      }
      // A null value writes nothing between the separators, so the column positions stay aligned.
      if (col.getColumnValueForField() != null) {
        outStream.write(
            CSVWriter.RFC4180CSVWriter.toCSVColumn(Encodings.tokenToURLEncoded(col.getColumnValueForField().encode()), columnSeparator)
                .getBytes("UTF-8")
        );
      }
      firstField = false;
    }
    outStream.write('\n');
  }

  @Override
  public String getContentType() {
    return "text/csv";
  }

  private <E> void writeValues(List<E> values, Function<E, String> valueToString, OutputStream out) throws IOException {
    boolean firstField = true;
    for (E field : values) {
      if (!firstField) {
        out.write(columnSeparator);
      }
      // Header values are written unescaped, unlike row values.
      out.write(valueToString.apply(field).getBytes("UTF-8"));
      firstField = false;
    }
  }
}
