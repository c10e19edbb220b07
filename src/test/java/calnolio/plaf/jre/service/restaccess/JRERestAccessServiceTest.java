/*
 * Checks that RestAccessService calls a servlet on a server running on a local port, sends the
 * arguments as JSON within a session the server knows, and gets the JSON answer back as a map.
 */
package calnolio.plaf.jre.service.restaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.http.HttpMethod;

import java.util.Map;

import calnolio.service.connection.RestAccessException;
import calnolio.service.connection.RestAccessService;

import org.junit.jupiter.api.Test;

import standin.restserver.RestServerStandIn;

class JRERestAccessServiceTest {

	/** A servlet of the server gets the arguments as JSON in the session and answers in JSON; another session is refused. */
	@Test
	void callsTheServletWithJsonInTheSession() throws Exception {
		// Port 0 lets the system pick a free port, read back with getPort; the server accepts only
		// the session ID it was started with.
		try (RestServerStandIn server = RestServerStandIn.start(0, "s-42", "chef", "geheim")) {
			System.setProperty("calnolio.server.url", "http://127.0.0.1:" + server.getPort());
			System.setProperty("calnolio.session.id", "s-42");
			Map<?, ?> answer = RestAccessService.get().callServlet(5, 7, HttpMethod.POST, 2, Map.class, 20, 22);
			// The answer echoes site 5 and servlet 7 and sums the arguments 20 and 22 to 42.
			assertEquals(Map.of("site", 5, "servlet", 7, "sum", 42), answer);

			// Switching to a session ID the server does not know must end in a RestAccessException
			// with status 401.
			System.setProperty("calnolio.session.id", "s-43");
			RestAccessException refused = assertThrows(RestAccessException.class,
					() -> RestAccessService.get().callServlet(5, 7, HttpMethod.POST, 2, Map.class, 20, 22));
			assertEquals(401, refused.getErrorObject().getStatus());
		} finally {
			// The properties are cleared so later tests do not reach this server or session.
			System.clearProperty("calnolio.server.url");
			System.clearProperty("calnolio.session.id");
		}
	}
}
