package calnolio.plaf.jre.service.restaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.http.HttpMethod;
import com.calnolio.http.client.ClientException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import calnolio.service.connection.RestAccessException;
import calnolio.service.connection.RestAccessService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JRERestAccessServiceTest {
	private HttpServer server;

	@BeforeEach
	void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// servlet 7 of site 5 adds its two arguments; any other servlet is unknown
		server.createContext("/rest/servletapi/v2/5/", exchange -> {
			byte[] answer;
			int status;
			if (exchange.getRequestURI().getPath().endsWith("/7")) {
				List<?> args = new ObjectMapper().readValue(exchange.getRequestBody(), List.class);
				answer = new ObjectMapper().writeValueAsBytes(Map.of(
						"sum", ((Number) args.get(0)).intValue() + ((Number) args.get(1)).intValue(),
						"cookie", exchange.getRequestHeaders().getFirst("Cookie")));
				status = 200;
			} else {
				answer = "{\"errors\":[{\"status\":404,\"detail\":\"no such servlet\"}]}".getBytes(StandardCharsets.UTF_8);
				status = 404;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.setProperty("calnolio.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
		System.setProperty("calnolio.session.id", "s-42");
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
		System.clearProperty("calnolio.server.url");
		System.clearProperty("calnolio.session.id");
	}

	@Test
	void callsTheServletWithJsonInTheSession() throws Exception {
		Map<?, ?> answer = RestAccessService.get().callServlet(5, 7, HttpMethod.POST, 2, Map.class, 20, 22);
		assertEquals(42, answer.get("sum"));
		assertEquals("calnolio_session_id=s-42", answer.get("cookie"));
	}

	@Test
	void errorsOfTheServerAndTheConnection() throws Exception {
		RestAccessException error = assertThrows(RestAccessException.class,
				() -> RestAccessService.get().callServlet(5, 8, HttpMethod.POST, 2, Map.class));
		assertEquals(404, error.getErrorObject().getStatus());
		assertEquals("no such servlet", error.getErrorObject().getDetail());

		server.stop(0);
		ClientException unreachable = assertThrows(ClientException.class,
				() -> RestAccessService.get().callServlet(5, 7, HttpMethod.POST, 2, Map.class, 1, 2));
		assertEquals(ClientException.Reason.CONNECT_FAILED, unreachable.getReason());
	}
}
