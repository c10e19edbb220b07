/*
 * Reads HTTP messages from raw wire text, writes them out and reads them again, checking host,
 * content type, text content, status and header values. input wraps a string as UTF-8 bytes in the
 * HTTP input stream, so each round trip passes through both the writer and the parser.
 */
package com.calnolio.lisa.web.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HTTPMessageTest {

	private static HTTPInputStream input(String wire) {
		return new HTTPInputStream(new ByteArrayInputStream(wire.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void requestIsReadAndWrittenWithItsContent() throws IOException {
		// Content-Length 6 counts bytes: the body has five characters, but ä takes two bytes in
		// UTF-8.
		HTTPRequest request = new HTTPRequest(input("POST /SarahResource/abc HTTP/1.1\r\nHost: localhost:8080\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\nContent-Length: 6\r\n\r\nhällo"));
		assertEquals("localhost:8080", request.getHost());
		// The content type matches regardless of case and of its charset parameter.
		assertTrue(request.isContentType("TEXT/PLAIN"));
		assertEquals("hällo", request.getTextContent());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		request.toOutputStream(new HTTPOutputStream(out));
		// The written request is parsed again and must keep the same text.
		assertEquals("hällo", new HTTPRequest(input(out.toString(StandardCharsets.UTF_8))).getTextContent());
	}

	@Test
	void responseGoesOverTheWireAndBadStatusLinesAreRefused() throws IOException {
		HTTPResponse response = HTTPResponse.ofOK();
		// The body contains a newline, which must come back unchanged.
		response.setContent("x\ny".getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		response.toOutputStream(new HTTPOutputStream(out));

		HTTPResponse back = new HTTPResponse(input(out.toString(StandardCharsets.UTF_8)), true);
		assertEquals(200, back.getStatusCodeID());
		assertEquals("x\ny", back.getTextContent());
		// A first line that is not a status line makes the constructor throw an IOException.
		assertThrows(IOException.class, () -> new HTTPResponse(input("garbage\r\n\r\n"), true));
	}

	@Test
	void headerValuesSetWithPlusOrPercentGoOverTheWireUnchanged() throws IOException {
		HTTPResponse response = HTTPResponse.ofOK();
		// The cookie value holds +, / and =, and the other header holds %, all of which must go
		// out and come back exactly as set.
		response.setSessionCookie("sid", "k+9/x==", "/", false);
		response.getHTTPHeader().set("X-Rabatt", "5%");
		// The cookie header is built as name=value;path=/ with no space.
		assertEquals("sid=k+9/x==;path=/", response.getHTTPHeader().get("Set-Cookie"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		response.toOutputStream(new HTTPOutputStream(out));

		HTTPResponse back = new HTTPResponse(input(out.toString(StandardCharsets.UTF_8)), true);
		assertEquals("sid=k+9/x==;path=/", back.getHTTPHeader().get("Set-Cookie"));
		assertEquals("5%", back.getHTTPHeader().get("X-Rabatt"));
	}
}
