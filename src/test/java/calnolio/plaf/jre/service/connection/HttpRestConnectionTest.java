/*
 * Obtains the connection service through the service loader and runs it against a local REST
 * server started inside the test. One connection goes through create, update, delete, read and
 * execute, then two ways of authenticating are tried. Call order matters: the single create stores
 * two rows, and the later update, delete and reads address them as orders/1 and orders/2. The
 * helpers build paths from plain segments and build name/amount rows with a matching two-column
 * table definition.
 */
package calnolio.plaf.jre.service.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.base.collection.list.IList;
import com.calnolio.lisa.web.client.ProxyConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import ln.base_data.Data;
import ln.base_data.collection.ReadableColumnDefinition;
import ln.base_data.collection.ReadableRow;
import ln.base_data.collection.ReadableTableDefinition;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.modeling.table.ColumnDefinition;
import ln.base_data.modeling.table.DefaultRowIterator;
import ln.base_data.modeling.table.RowIterator;
import ln.base_data.num.Int32;
import ln.base_data.num.URIPort;
import ln.base_data.other.UUID;
import ln.base_data.text.ID;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.URIHost;
import ln.base_data.text.URIPathSegment;
import ln.base_data.uri.URI;
import ln.base_data.uri.URIPath;
import ln.base_lang.VM;

import calnolio.service.connection.ConnectionService;
import calnolio.service.resource.RestConnection;

import org.junit.jupiter.api.Test;

import standin.restserver.RestServerStandIn;

class HttpRestConnectionTest {
	/**
	 * Session id the server is started with. A connection built from this id is accepted, while
	 * one built from a random id is refused.
	 */
	private static final String SESSION = "00000000-0000-0000-0000-000000000042";

	/**
	 * Create, read, update, delete and execute on the server's resources, in the session or with the
	 * user's password; a wrong session or password is refused.
	 */
	@Test
	void rowsSentAreKeptAndComputedByTheServer() throws Exception {
		// The implementation is located through Java's ServiceLoader, so the test exercises
		// whatever service is registered rather than a class it names.
		ConnectionService service = VM.getService(ConnectionService.class, () -> ServiceLoader.load(ConnectionService.class));
		// The server also knows user chef with password geheim. Its port is read back from the
		// server rather than taken from the 0 passed here. Try-with-resources closes the server
		// even when an assertion fails.
		try (RestServerStandIn server = RestServerStandIn.start(0, SESSION, "chef", "geheim")) {
			URI url = (URI) URI.TYPE.decode("http://127.0.0.1:" + server.getPort());
			RestConnection connection = service.createRestConnection(url, ID.valueOf("shop"), UUID.valueOf(java.util.UUID.fromString(SESSION)),
					ProxyConfig.NO_PROXY);
			// Two rows are sent in one create, and the returned path names the first of them. The
			// test then treats the second row as orders/2.
			assertEquals("orders/1", connection.createResource(path("orders"), rows(row("Tee", 3), row("Kaffee", 5))).stringValue());
			connection.updateResource(path("orders", "2"), rows(row("Kaffee", 4)));
			connection.deleteResource(path("orders", "1"));
			RowIterator<ReadableRow> orders = connection.readResource(path("orders"));
			// After order 1 is deleted and order 2 is changed to amount 4, the list holds exactly
			// the updated row.
			assertEquals(row("Kaffee", 4), orders.next());
			assertFalse(orders.hasNext());
			// Reading a deleted resource fails with IOException rather than returning an empty
			// iterator.
			assertThrows(IOException.class, () -> connection.readResource(path("orders", "1")));
			// execute computes on the rows sent with the call, not on stored ones: 3 + 4 = 7,
			// whereas storage now holds only the 4. The result is read from column 0 of the first
			// returned row.
			assertEquals(Int32.valueOf(7), connection.execute(path("orders", "sum"), rows(row("Tee", 3), row("Kaffee", 4))).next().getColumnData(0));

			// Password login instead of a session: a connection built from host, port, database
			// and user credentials reaches the same stored row.
			CalnoLioConnectionConfig config = CalnoLioConnectionConfig.valueOf(URIHost.valueOf("127.0.0.1"), URIPort.valueOf(server.getPort()),
					ID.valueOf("shop"), false, 10, Name.valueOf("chef"), Password.valueOf("geheim"));
			assertEquals(row("Kaffee", 4), service.createRestConnection(config, ProxyConfig.NO_PROXY).readResource(path("orders", "2")).next());
			CalnoLioConnectionConfig wrongPassword = CalnoLioConnectionConfig.valueOf(config.getHost(), config.getPort(), config.getDatabase(),
					false, 10, config.getUser(), Password.valueOf("falsch"));
			// A wrong password and an unknown session are both refused. Creating these connections
			// does not fail; the refusal shows on the first request, with 401 in the message.
			for (RestConnection refused : List.of(service.createRestConnection(wrongPassword, ProxyConfig.NO_PROXY),
					service.createRestConnection(url, ID.valueOf("shop"), UUID.valueOf(java.util.UUID.randomUUID()), ProxyConfig.NO_PROXY))) {
				IOException refusal = assertThrows(IOException.class, () -> refused.readResource(path("orders", "2")));
				assertTrue(refusal.getMessage().contains("401"), refusal.getMessage());
			}
		}
	}

	private static URIPath path(String... segments) {
		// Each string becomes one segment, so path("orders", "2") addresses orders/2.
		return URIPath.valueOf(Arrays.stream(segments).map(URIPathSegment::valueOf).toArray(URIPathSegment[]::new));
	}

	private static ReadableRow row(String name, int amount) {
		// The name comes first as Text and the amount second as Int32, matching the column order
		// declared in rows. Rows built separately compare equal in the assertions above.
		return ReadableRow.valueOf(IList.of(new Data<?>[] {Text.valueOf(name), Int32.valueOf(amount)}));
	}

	private static RowIterator<ReadableRow> rows(ReadableRow... rows) {
		ColumnDefinition[] columns = {
				ReadableColumnDefinition.valueOf(Text.TYPE, ID.valueOf("name"), Name.valueOf("name"), true, ColumnDefinition.Hint.NONE),
				ReadableColumnDefinition.valueOf(Int32.TYPE, ID.valueOf("amount"), Name.valueOf("amount"), true, ColumnDefinition.Hint.NONE)};
		// The iterator passes over the array once, so each call to rows builds a fresh one.
		Iterator<ReadableRow> iterator = Arrays.asList(rows).iterator();
		return new DefaultRowIterator<>(ReadableTableDefinition.valueOf(columns), iterator);
	}
}
