/*
 * Starts a server entrance on a port within a range, using a task factory whose tasks answer each
 * request with its URL and body. It then sends a real HTTP POST over loopback and checks the
 * reply. A second test holds a port taken by another socket and makes it the start of the range,
 * to check that start reports failure.
 */
package com.calnolio.lisa.web.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.web.shared.HTTPRequest;
import com.calnolio.lisa.web.shared.HTTPResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ServerSocketEntranceTest {

	/** Answers each request with its path and its body. */
	private static ServerSocketTaskFactory echo(int minPort, int maxPort) {
		// getTask receives an accepted socket and returns the task that answers on it; the port
		// limits and the retry count are fixed for each factory.
		return new ServerSocketTaskFactory() {
			@Override
			public Runnable getTask(Socket socket) {
				return new AbstractServerSocketTask(socket) {
					@Override
					protected HTTPResponse createHTTPResponse(HTTPRequest request) {
						HTTPResponse response = HTTPResponse.ofOK();
						response.setContentType("text/plain; charset=UTF-8");
						// The reply is the URL, a colon and the body text in UTF-8. For /path?x=1
						// the URL part comes back as path, without the leading slash or the query.
						response.setContent((request.getHTTPURL().getURL() + ":" + request.getTextContent()).getBytes(StandardCharsets.UTF_8));
						return response;
					}
				};
			}

			@Override
			public int getMinPort() {
				return minPort;
			}

			@Override
			public int getMaxPort() {
				return maxPort;
			}

			@Override
			public int getMaxRetries() {
				return 20;
			}
		};
	}

	@Test
	void aLocalRequestIsAnsweredByTheTask() throws IOException {
		ServerSocketEntrance entrance = new ServerSocketEntrance(echo(41000, 42000));
		// start returns true once it has bound a port, and getPort then tells which one.
		assertTrue(entrance.start());
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + entrance.getPort() + "/path?x=1").openConnection();
			// setDoOutput together with getOutputStream turns the connection into a POST carrying
			// the body.
			connection.setDoOutput(true);
			connection.getOutputStream().write("Körper".getBytes(StandardCharsets.UTF_8));
			assertEquals(200, connection.getResponseCode());
			// The umlaut shows that the body passes through UTF-8 in both directions.
			assertEquals("path:Körper", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			// Closing in finally frees the port even when an assertion fails.
			entrance.close();
		}
	}

	@Test
	void startFailsWhenEveryPortIsInUse() throws IOException {
		// Port 0 lets the system pick a free port, which stays taken for the whole check.
		try (ServerSocket taken = new ServerSocket(0)) {
			int port = taken.getLocalPort();
			// The range starts at the held port, and start must return false.
			assertFalse(new ServerSocketEntrance(echo(port, port + 1)).start());
		}
	}
}
