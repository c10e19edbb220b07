package calnolio.plaf.jre.service.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.base.collection.list.IList;
import com.calnolio.lisa.web.client.ProxyConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeMap;

import ln.base_connection.HTTPResponse;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.collection.ReadableColumnDefinition;
import ln.base_data.collection.ReadableRow;
import ln.base_data.collection.ReadableTableDefinition;
import ln.base_data.modeling.table.ColumnDefinition;
import ln.base_data.modeling.table.DefaultRowIterator;
import ln.base_data.modeling.table.RowIterator;
import ln.base_data.num.Int32;
import ln.base_data.other.UUID;
import ln.base_data.text.ID;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.URIPathSegment;
import ln.base_data.uri.URI;
import ln.base_data.uri.URIPath;
import ln.base_lang.VM;

import calnolio.api.rest.exceptions.ResourceException;
import calnolio.plaf.jre.service.res.messaging.ColumnBasedRequestReader;
import calnolio.plaf.jre.service.res.messaging.ColumnResult;
import calnolio.plaf.jre.service.res.messaging.DataField;
import calnolio.plaf.jre.service.res.messaging.ResponseResultHandler;
import calnolio.service.connection.ConnectionService;
import calnolio.service.resource.RestConnection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HttpRestConnectionTest {
	private static final DataField<Text> NAME = DataField.valueOf("name", Text.TYPE, true);
	private static final DataField<Int32> AMOUNT = DataField.valueOf("amount", Int32.TYPE, true);
	private static final DataField<URIPath> PATH = DataField.valueOf("URIPath", URIPath.TYPE, true);
	private static final DataField<Int32> COUNT = DataField.valueOf("count", Int32.TYPE, true);

	/** The orders of the server's database "shop", by number. */
	private final Map<Integer, Data[]> orders = new TreeMap<>();
	private final List<String> cookies = new ArrayList<>();
	/** Whether the server answers in CSV. */
	private boolean csvOnly;
	private HttpServer server;
	private RestConnection connection;

	@BeforeEach
	void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/res/shop/orders", this::serve);
		server.start();
		ConnectionService service = VM.getService(ConnectionService.class, () -> ServiceLoader.load(ConnectionService.class));
		connection = service.createRestConnection((URI) URI.TYPE.decode("http://127.0.0.1:" + server.getAddress().getPort()),
				ID.valueOf("shop"), UUID.valueOf(java.util.UUID.fromString("00000000-0000-0000-0000-000000000042")), ProxyConfig.NO_PROXY);
	}

	@AfterEach
	void stopServer() {
		connection.close();
		server.stop(0);
	}

	/**
	 * The job: create, read, update, execute and delete on the server's resources, in binary RQL.
	 */
	@Test
	void roundTrip() throws Exception {
		URIPath created = connection.createResource(path("orders"), rows(row(Text.valueOf("Tee"), Int32.valueOf(3)), row(Text.valueOf("Kaffee"), Int32.valueOf(5))));
		assertEquals("orders/2", created.stringValue());

		connection.updateResource(path("orders", "1"), rows(row(Text.valueOf("Tee"), Int32.valueOf(4))));
		RowIterator<ReadableRow> read = connection.readResource(path("orders", "1"));
		ReadableRow first = read.next();
		assertEquals(Text.valueOf("Tee"), first.getColumnData(0));
		assertEquals(Int32.valueOf(4), first.getColumnData(1));
		assertFalse(read.hasNext());

		connection.deleteResource(path("orders", "2"));
		RowIterator<ReadableRow> count = connection.execute(path("orders", "count"), rows());
		assertEquals(Int32.valueOf(1), count.next().getColumnData(0));
		assertEquals("calnolio_session_id=00000000-0000-0000-0000-000000000042", cookies.get(0));
	}

	@Test
	void readsCsvAnswers() throws Exception {
		csvOnly = true;
		orders.put(1, new Data[] {Text.valueOf("Saft, kalt\t100%"), Int32.valueOf(2)});
		ReadableRow read = connection.readResource(path("orders", "1")).next();
		assertEquals(Text.valueOf("Saft, kalt\t100%"), read.getColumnData(0));
		assertEquals(Int32.valueOf(2), read.getColumnData(1));
	}

	@Test
	void missingResourceIsAnIOException() {
		assertThrows(IOException.class, () -> connection.readResource(path("orders", "9")).next());
	}

	private void serve(HttpExchange exchange) throws IOException {
		cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
		String[] segments = exchange.getRequestURI().getPath().substring("/res/shop/".length()).split("/");
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		ResponseResultHandler writer = ResponseResultHandler.createFromContentType(csvOnly ? "text/csv" : "application/ln-binary-rql");
		int status = 200;
		try {
			switch (exchange.getRequestMethod() + " " + segments.length) {
				case "POST 1":
					ColumnBasedRequestReader reader = read(exchange);
					reader.checkColumns(NAME, AMOUNT);
					int id = orders.size();
					while (reader.next()) {
						orders.put(++id, new Data[] {reader.getData(NAME, null), reader.getData(AMOUNT, null)});
					}
					write(writer, answer, List.of(PATH), URIPath.valueOf(URIPathSegment.valueOf("orders"), URIPathSegment.valueOf(String.valueOf(id))));
					break;
				case "POST 2":
					write(writer, answer, List.of(COUNT), Int32.valueOf(orders.size()));
					break;
				case "GET 2":
					Data[] order = orders.get(Integer.valueOf(segments[1]));
					if (order == null) {
						status = 404;
					} else {
						write(writer, answer, List.of(NAME, AMOUNT), order);
					}
					break;
				case "PUT 2":
					ColumnBasedRequestReader update = read(exchange);
					update.checkColumns(NAME, AMOUNT);
					update.next();
					orders.put(Integer.valueOf(segments[1]), new Data[] {update.getData(NAME, null), update.getData(AMOUNT, null)});
					break;
				case "DELETE 2":
					orders.remove(Integer.valueOf(segments[1]));
					break;
				default:
					status = 405;
			}
		} catch (ResourceException e) {
			status = 400;
		}
		if (answer.size() > 0) {
			exchange.getResponseHeaders().set("Content-Type", writer.getContentType());
		}
		exchange.sendResponseHeaders(status, answer.size() == 0 ? -1 : answer.size());
		exchange.getResponseBody().write(answer.toByteArray());
		exchange.close();
	}

	private static ColumnBasedRequestReader read(HttpExchange exchange) throws IOException {
		return ColumnBasedRequestReader.createFromHTTPResponse(new HTTPResponse() {
			@Override
			public String getContentType() {
				return exchange.getRequestHeaders().getFirst("Content-Type").split(";")[0];
			}

			@Override
			public InputStream getContentStream() {
				return exchange.getRequestBody();
			}
		});
	}

	private static void write(ResponseResultHandler writer, ByteArrayOutputStream out, List<DataField<?>> fields, Data... values) throws IOException {
		List<String> names = new ArrayList<>();
		List<DataType> types = new ArrayList<>();
		List<ColumnResult> columns = new ArrayList<>();
		for (int i = 0; i < fields.size(); i++) {
			names.add(fields.get(i).getCurrentName());
			types.add(fields.get(i).getDataType().getBaseDataType());
			columns.add(new ColumnResult(fields.get(i), values[i]));
		}
		writer.writeHeaderContent(names, types, out);
		writer.writeRowContent(columns.iterator(), out);
	}

	private static URIPath path(String... segments) {
		return URIPath.valueOf(Arrays.stream(segments).map(URIPathSegment::valueOf).toArray(URIPathSegment[]::new));
	}

	private static ReadableRow row(Data... values) {
		return ReadableRow.valueOf(IList.of(values));
	}

	private static RowIterator<ReadableRow> rows(ReadableRow... rows) {
		ColumnDefinition[] columns = {
				ReadableColumnDefinition.valueOf(Text.TYPE, ID.valueOf("name"), Name.valueOf("name"), true, ColumnDefinition.Hint.NONE),
				ReadableColumnDefinition.valueOf(Int32.TYPE, ID.valueOf("amount"), Name.valueOf("amount"), true, ColumnDefinition.Hint.NONE)};
		Iterator<ReadableRow> iterator = Arrays.asList(rows).iterator();
		return new DefaultRowIterator<>(ReadableTableDefinition.valueOf(columns), iterator);
	}
}
