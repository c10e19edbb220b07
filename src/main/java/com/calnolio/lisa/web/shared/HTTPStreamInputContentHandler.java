/*
 * Content handler for a received message whose body stays in its input stream instead of being
 * buffered. It adds no headers and returns no byte array. It hands the stream out at most once and
 * refuses to write, and its close leaves the stream open.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.http.client.Request;

import java.io.IOException;
import java.io.OutputStream;

public class HTTPStreamInputContentHandler implements HTTPMessageContentHandler {

	private final HTTPInputStream stream;
	private boolean streamUsed = false;

	HTTPStreamInputContentHandler(HTTPInputStream stream) {
		this.stream = stream;
	}

	@Override
	public void fillHTTPHeader(HTTPHeader header) {
		// nothing
	}

	@Override
	public void fillRequestHeader(Request request) {
		// nothing
	}

	@Override
	public byte[] getContent() {
		return null;
	}

	@Override
	public HTTPInputStream getContentStream() {
		// A second call throws, so two readers cannot consume the same body.
		if (streamUsed) {
			throw new IllegalStateException("input stream was already used!");
		}
		streamUsed = true;
		return stream;
	}

	@Override
	public void write(OutputStream out) throws IOException {
		throw new UnsupportedOperationException("streamed message handler is only for reading!");
	}

	@Override
	public void close() throws IOException {
		// nichts zu tun!
	}

	@Override
	public String logContent() {
		return "streamed content";
	}

}
