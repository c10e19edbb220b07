/*
 * Reads column-oriented response content and exposes its column names and data types on top of the
 * row access of RequestReader. A static factory picks the reader implementation from the HTTP
 * response's content type. EMPTY stands for a response without content.
 */
package calnolio.plaf.jre.service.res.messaging;

import com.calnolio.lisa.io.exceptionstream.EmbeddedExceptionInputStream;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ln.base_connection.HTTPResponse;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_encode.CharEncoding;
import ln.base_io_old.CharReader;

import calnolio.api.rest.exceptions.ResourceException;

import org.jetbrains.annotations.Nullable;

public interface ColumnBasedRequestReader extends RequestReader {

  /**
   * Has no columns and no rows. Its checks pass, next is always false, and any data access throws
   * the "no row" violation.
   */
  ColumnBasedRequestReader EMPTY = new ColumnBasedRequestReader() {

    @Override
    public List<String> getColumnNames() {
      return Collections.emptyList();
    }

    @Override
    public List<DataType> getColumnDataTypes() {
      return Collections.emptyList();
    }

    @Override
    public void checkColumns(Field... checkFor) throws ResourceException {

    }

    @Override
    public void checkSingleRow() throws ResourceException {

    }

    @Override
    public boolean next() throws ResourceException {
      return false;
    }

    @Override
    public <T extends Data> T getData(DataField<T> field, @Nullable T defVal) throws ContractViolationException {
      throw ContractViolationException.noRow();
    }

    @Nullable
    @Override
    public <T extends Data> Iterator<T> getDataIterator(DataField<T> field) throws ContractViolationException {
      throw ContractViolationException.noRow();
    }

    @Override
    public RequestReader getReader(DataStructureField relation) throws ResourceException {
      throw ContractViolationException.noRow();
    }

    @Override
    public boolean isReaderContentEmpty() {
      return true;
    }
  };

  static ColumnBasedRequestReader createFromHTTPResponse(HTTPResponse httpResponse) throws IOException {
    final String contentType = httpResponse.getContentType();
    // A response without a content type yields EMPTY, and its content stream is never opened.
    if (contentType == null) {
      return EMPTY;
    }
    // The content type is matched as an exact string, so a value with extra parameters such as
    // "text/csv; charset=UTF-8" falls to the default branch and throws.
    final EmbeddedExceptionInputStream resourceStream = new EmbeddedExceptionInputStream(httpResponse.getContentStream());
    switch (contentType) {
      case "text/csv":
        // CSV is decoded as UTF-8 and split into lines on LF.
        return new CSVRequestReader(CharReader.createLFReader(resourceStream, CharEncoding.UTF_8));
      case "application/ln-binary-rql":
      // The binary and the textual RQL types share the same streaming reader.
      case "application/rql":
        return new RQLStreamingRequestReader(resourceStream);
      default:
        throw new IOException("unknown content type: " + contentType);
    }
  }

  List<String> getColumnNames();

  List<DataType> getColumnDataTypes();
}
