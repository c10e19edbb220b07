/*
 * Sends create, read, update, delete and procedure calls for URIPath resources over HTTP, turning
 * each path into a "/res/<database>/..." request and asking for binary RQL, RQL or CSV replies.
 * Each public request method first calls open(), which creates and opens the shared HTTP
 * connection once and reuses it afterwards. Row inputs are streamed to the server through
 * RowEncodingStream, which encodes a header and then one row at a time in the content type that
 * DifferentContentTypeHandler hands in. Replies are parsed by a column-based reader into a
 * stream-only table whose iterator pulls rows from that reader on demand. The two constructors
 * choose between an explicit URI, UUID and database triple and a connection config, and close()
 * releases the connection only if one was opened.
 */
package calnolio.plaf.jre.service.connection;

import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.lisa.web.client.ProxyConfig;
import com.calnolio.lisa.web.shared.DifferentContentTypeHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.ServiceLoader;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import ln.base_connection.HTTPConnection;
import ln.base_connection.HTTPResponse;
import ln.base_connection.UnknownContentTypeException;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.collection.ReadableColumnDefinition;
import ln.base_data.collection.ReadableRow;
import ln.base_data.collection.ReadableTableDefinition;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.modeling.table.ColumnDefinition;
import ln.base_data.modeling.table.DefaultRowIterator;
import ln.base_data.modeling.table.RowIterator;
import ln.base_data.modeling.table.Table;
import ln.base_data.modeling.table.TableDefinition;
import ln.base_data.other.UUID;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.ID;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.URIPathSegment;
import ln.base_data.uri.URIData;
import ln.base_data.uri.URIPath;
import ln.base_encode.URIEncodings;
import ln.base_lang.VM;

import calnolio.api.rest.exceptions.ResourceException;
import calnolio.plaf.jre.service.res.messaging.ColumnBasedRequestReader;
import calnolio.plaf.jre.service.res.messaging.DataField;
import calnolio.plaf.jre.service.res.messaging.RequestReader;
import calnolio.plaf.jre.service.res.messaging.ResponseResultHandler;
import calnolio.service.connection.ConnectionService;
import calnolio.service.resource.RestConnection;

import org.jetbrains.annotations.NotNull;

class HttpRestConnection implements RestConnection {
	/**
	 * Shared by every instance and looked up once when the class initializes; the supplier builds
	 * a ServiceLoader bound to ConnectionService's own class loader.
	 */
	private final static ConnectionService connectionService = VM.getServiceThrowError(ConnectionService.class,
			() -> ServiceLoader.load(ConnectionService.class, ConnectionService.class.getClassLoader()));

	private final URIData baseUri;
	private final UUID connectionUuid;

	private final ID databaseId;

	private final CalnoLioConnectionConfig connectionConfig;

	private final ProxyConfig proxyConfig;

	/**
	 * Stays null until open() succeeds, then serves every later request of this instance.
	 */
	private HTTPConnection httpConnection;

	/**
	 * With this constructor connectionConfig is null, so buildResourcePath takes the database from
	 * databaseId and open() connects through baseUri and connectionUuid.
	 */
	HttpRestConnection(URIData baseUri, ID databaseId, UUID connectionUuid, @NotNull ProxyConfig proxyConfig) {
		this.baseUri = baseUri;
		this.databaseId = databaseId;
		this.connectionUuid = connectionUuid;
		connectionConfig = null;
		this.proxyConfig = proxyConfig;
	}

	/**
	 * With this constructor databaseId, baseUri and connectionUuid are null, so the database name
	 * comes from the config and open() takes the config branch.
	 */
	HttpRestConnection(CalnoLioConnectionConfig connectionConfig, @NotNull ProxyConfig proxyConfig) {
		this.connectionConfig = connectionConfig;
		this.baseUri = null;
		this.connectionUuid = null;
		this.databaseId = null;
		this.proxyConfig = proxyConfig;
	}

	/**
	 * executes a create operation with the given rows
	 * @return the URIPath read from the response
	 */
	@Override
	@NotNull
	public URIPath createResource(@NotNull URIPath resource, @NotNull RowIterator<ReadableRow> iterator) throws IOException {
		// The rows are not encoded here; they are wrapped in a RowEncodingStream for the content
		// type passed to the lambda, so encoding happens as the HTTP layer reads the request body.
		return DifferentContentTypeHandler.get((contentType) ->
				this.createResource(resource, new RowEncodingStream(iterator, contentType), contentType)
		);
	}

	@Override
	@NotNull
	public URIPath createResource(@NotNull URIPath resource, @NotNull InputStream data, @NotNull String contentType) throws IOException, UnknownContentTypeException {
		open();

		final Text requestResource = buildResourcePath(resource);
		// The Accept value ranks binary RQL at q=1, RQL at 0.7 and CSV at 0.5, and no extra
		// headers are sent.
		final HTTPResponse response = httpConnection.executePost(requestResource, contentType, data, "application/ln-binary-rql;q=1, application/rql;q=0.7, text/csv;q=0.5", Collections.emptyMap());

		try {
			final ColumnBasedRequestReader requestReader = ColumnBasedRequestReader.createFromHTTPResponse(response);
			DataField pathField = DataField.valueOf("URIPath", URIPath.TYPE, true);
			// A reply without a "URIPath" column makes checkColumns throw ResourceException, which
			// is rethrown as IOException below. Only the first row is consulted.
			requestReader.checkColumns(pathField);
			requestReader.next();

			return requestReader.getData(pathField, URIPath.NIL);
		} catch (ResourceException e) {
			throw new IOException(e);
		}
	}


	@Override
	@NotNull
	public RowIterator<ReadableRow> readResource(@NotNull URIPath resource) throws IOException {
		// The iterator reads straight from the HTTP reply, so rows can be walked only once.
		return readResourceTable(resource).iterator();
	}

	@Override
	@NotNull
	public Table<ReadableRow> readResourceTable(@NotNull URIPath resource) throws IOException {
		open();

		final Text requestResource = buildResourcePath(resource);
		final HTTPResponse response = httpConnection.executeGet(requestResource, "application/ln-binary-rql;q=1, application/rql;q=0.7, text/csv;q=0.5");

		return toTable(response);
	}

	@Override
	public void updateResource(@NotNull URIPath resource, @NotNull RowIterator<ReadableRow> iterator) throws IOException {
		DifferentContentTypeHandler.execute((contentType) ->
				this.updateResource(resource, new RowEncodingStream(iterator, contentType), contentType)
		);
	}

	@Override
	public void updateResource(@NotNull URIPath resource, @NotNull InputStream data, @NotNull String contentType) throws IOException, UnknownContentTypeException {
		open();

		final Text requestResource = buildResourcePath(resource);
		// The PUT reply is not read; only exceptions from executePut reach the caller.
		httpConnection.executePut(requestResource, contentType, data, "application/ln-binary-rql;q=1, application/rql;q=0.7, text/csv;q=0.5", Collections.emptyMap());
	}

	@Override
	public void deleteResource(@NotNull URIPath resource) throws IOException {
		open();

		final Text requestResource = buildResourcePath(resource);
		httpConnection.executeDelete(requestResource, "application/ln-binary-rql;q=1, application/rql;q=0.7, text/csv;q=0.5", Collections.emptyMap());
	}

	@Override
	@NotNull
	public RowIterator<ReadableRow> execute(@NotNull URIPath procedure, @NotNull RowIterator<ReadableRow> iterator) throws IOException {
		return DifferentContentTypeHandler.get((contentType) ->
				this.execute(procedure, new RowEncodingStream(iterator, contentType), contentType)
		);
	}

	@Override
	@NotNull
	public RowIterator<ReadableRow> execute(@NotNull URIPath procedure, @NotNull InputStream data, @NotNull String contentType) throws IOException, UnknownContentTypeException {
		open();

		final Text requestResource = buildResourcePath(procedure);
		final HTTPResponse response = httpConnection.executePost(requestResource, contentType, data, "application/ln-binary-rql;q=1, application/rql;q=0.7, text/csv;q=0.5", Collections.emptyMap());

		return toTable(response).iterator();
	}

	@Override
	public void close() {
		if (httpConnection != null) {
			httpConnection.close();
		}
	}

	private Text buildResourcePath(final URIPath resource) {
		// The database name is encoded as a path segment, but resource segments are appended as
		// their plain string values. For database "sales" and segments orders and 42 the result is
		// "/res/", then the encoded "sales", then "/orders/42".
		final String databaseString = (databaseId == null) ? connectionConfig.getDatabase().stringValue() : databaseId.stringValue();
		StringBuilder uriBuilder = new StringBuilder("/res/");

		uriBuilder.append(URIEncodings.encode(URIEncodings.URIPart.PATH_SEGMENT, databaseString));

		for (URIPathSegment seg : resource.getPathSegments()) {
			uriBuilder.append("/").append(seg.stringValue());
		}

		return Text.valueOf(uriBuilder.toString());
	}

	private void open() throws IOException {
		// Returning early keeps open() idempotent, so every public method can call it first.
		if (httpConnection != null) {
			return;
		}

		// either a complete uri/uuid/database triple or a connection config must be present
		assert (connectionUuid != null && baseUri != null && databaseId != null) || this.connectionConfig != null;

		final HTTPConnection connection;
		// Only the UUID and base URI are tested: the triple constructor sets both, and the config
		// constructor sets neither.
		if (connectionUuid != null && baseUri != null) {
			connection = connectionService.createHTTPConnection(baseUri.encode(), connectionUuid.encode(), proxyConfig);
		} else {
			connection = connectionService.createHTTPConnection(this.connectionConfig, proxyConfig);
		}

		// The field is assigned only after open() succeeds, so if open() throws, later calls will
		// try to open a connection again.
		connection.open();
		httpConnection = connection;
	}

	/**
	 * Builds one DataField and one column definition per reported column, index-aligned with the
	 * reader's names and types, so row values are later read in that same column order.
	 */
	private Table<ReadableRow> toTable(HTTPResponse response) throws IOException {
		final ColumnBasedRequestReader requestReader = ColumnBasedRequestReader.createFromHTTPResponse(response);

		final List<String> columnNames = requestReader.getColumnNames();
		final List<DataType> dataTypes = requestReader.getColumnDataTypes();

		final ReadableColumnDefinition[] cols = new ReadableColumnDefinition[columnNames.size()];
		final DataField[] readFields = new DataField[requestReader.getColumnNames().size()];

		for (int i = 0; i < requestReader.getColumnNames().size(); i++) {
			final String colName = columnNames.get(i);
			final DataType dataType = dataTypes.get(i);
			readFields[i] = DataField.valueOf(colName, UserDefinedDataType.valueOf(dataType), false);

			cols[i] = ReadableColumnDefinition.valueOf(dataType, ID.valueOf(colName), Name.valueOf(colName), false, ColumnDefinition.Hint.NONE);
		}

		try {
			// The mismatch is rethrown unchecked as IllegalStateException rather than as
			// IOException.
			requestReader.checkColumns(readFields);
		} catch (ResourceException e) {
			throw new IllegalStateException(e);
		}

		final ReadableTableDefinition readableTableDefinition = ReadableTableDefinition.valueOf(cols);

		// Row count and random row access throw because rows arrive as a stream; only the
		// definition and iteration work.
		return new Table<ReadableRow>() {
			public int getRowCount() {
				throw new UnsupportedOperationException("unsupported, stream only");
			}

			@Override
			public ReadableRow getRow(int row) {
				throw new UnsupportedOperationException("unsupported, stream only");
			}

			public TableDefinition getTableDefinition() {
				return readableTableDefinition;
			}

			@Override
			@NotNull
			public RowIterator<ReadableRow> iterator() {
				// Every call wraps the same reader, so a second iterator resumes wherever the
				// first one left the reader rather than starting over.
				return new DefaultRowIterator(readableTableDefinition, new RowResponseIterator(requestReader, readFields));
			}
		};
	}


	/**
	 * Prefetches at most one row into nextRow. hasNext advances the reader only when nothing is
	 * buffered, so repeated hasNext calls never skip rows.
	 */
	private static class RowResponseIterator implements Iterator<ReadableRow> {
		private final RequestReader reader;
		private final DataField[] fields;
		private ReadableRow nextRow = null;

		private RowResponseIterator(RequestReader requestReader, DataField[] fields) {
			this.reader = requestReader;
			this.fields = fields;
		}

		@Override
		public boolean hasNext() {
			if (nextRow != null) {
				return true;
			}

			try {
				if (!reader.next()) {
					return false;
				}

				final IListBuilder<Data<?>> dataBuilder = IListBuilder.ofInitialCapacity(this.fields.length);

				for (DataField field : this.fields) {
					// Values are read in the order of fields, giving a row whose columns match the
					// table definition built in toTable.
					dataBuilder.inject(reader.getData(field, null));
				}

				nextRow = ReadableRow.valueOf(dataBuilder.build());
			} catch (ResourceException e) {
				// Iterator methods cannot throw checked exceptions, so reader errors surface as
				// IllegalStateException.
				throw new IllegalStateException(e);
			}

			return true;
		}

		@Override
		public ReadableRow next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}

			final ReadableRow row = nextRow;
			// Clearing the buffer makes the next hasNext call fetch a fresh row from the reader.
			nextRow = null;

			return row;
		}
	}

	/**
	 * Turns a row iterator into a byte stream lazily: buffer first holds the encoded header, and
	 * each time it is used up the next row is encoded into a new buffer. For a 10-byte header, the
	 * first ten read() calls return header bytes and the eleventh triggers encoding of the first
	 * row.
	 */
	private static class RowEncodingStream extends InputStream {
		private final RowIterator<ReadableRow> rows;
		private final String contentType;
		private byte[] buffer;
		int position = 0;
		private boolean finished = false;

		private RowEncodingStream(RowIterator<ReadableRow> rows, String contentType) throws IOException {
			this.rows = rows;
			this.contentType = contentType;

			// The header is encoded in the constructor, so header encoding errors appear as
			// IOException when the stream is built, before any read.
			buffer = encodeHeader(rows.getTableDefinition());
		}

		@Override
		public int read() throws IOException {
			// Once the rows run out, finished latches, and later reads return -1 without asking
			// the iterator again.
			if (finished) {
				return -1;
			}

			if (position >= buffer.length) {
				if (rows.hasNext()) {
					buffer = encodeRow(rows.next());
					position = 0;
				} else {
					finished = true;
					return -1;
				}
			}

			// The mask maps the signed byte to 0..255, so a data byte of -1 is never mistaken for
			// end of stream.
			return buffer[position++] & 0xFF;
		}

		/**
		 * A new handler is created from the content type for each row, and the values are gathered
		 * by column index from 0 to getColumnCount() - 1.
		 */
		private byte[] encodeRow(ReadableRow row) throws IOException {
			final ByteArrayOutputStream bais = new ByteArrayOutputStream();
			final Stream<Data<?>> dataStream = IntStream.range(0, row.getColumnCount()).mapToObj(row::getColumnData);

			ResponseResultHandler.createFromContentType(contentType).writeDataList(dataStream, bais);

			return bais.toByteArray();
		}

		/**
		 * Column names come from each column's ID, and types are reduced to their base data type
		 * before being written as the header.
		 */
		private byte[] encodeHeader(TableDefinition tableDefinition) throws IOException {
			final List<String> names = new ArrayList<>(tableDefinition.getColumnCount());
			final List<DataType> dataTypes = new ArrayList<>(tableDefinition.getColumnCount());

			for (int i = 0; i < tableDefinition.getColumnCount(); i++) {
				final ColumnDefinition colDef = tableDefinition.getColumnDefinition(i);
				names.add(colDef.getID().stringValue());
				dataTypes.add(colDef.getColumnDataType().getBaseDataType());
			}

			final ByteArrayOutputStream bais = new ByteArrayOutputStream();
			final ResponseResultHandler responseResultHandler = ResponseResultHandler.createFromContentType(contentType);

			responseResultHandler.writeHeaderContent(names, dataTypes, bais);

			return bais.toByteArray();
		}
	}
}
