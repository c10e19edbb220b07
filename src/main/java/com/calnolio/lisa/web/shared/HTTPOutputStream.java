/*
 * Passes every write, flush and close to the wrapped stream, and adds writeLine, which encodes
 * text as UTF-8 and ends it with CRLF as HTTP lines need.
 */
package com.calnolio.lisa.web.shared;

import java.io.IOException;
import java.io.OutputStream;

import ln.base_util.EncodingUtil;

public class HTTPOutputStream extends OutputStream {
	private OutputStream delegate;

	public HTTPOutputStream(OutputStream out) {
		this.delegate = out;
	}

	@Override
	public void close() throws IOException {
		// Flushes first so pending bytes reach the delegate before it closes.
		flush();
		delegate.close();
	}

	@Override
	public void flush() throws IOException {
		delegate.flush();
	}

	public void writeLine(String msg) throws IOException {
		// For example, "Host: a" becomes the bytes of "Host: a\r\n". writeLine("") emits just
		// CRLF, which ends a header block.
		write(EncodingUtil.toByteArrayUTF8(msg + "\r\n"));
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
    	delegate.write(b, off, len);
	}

	@Override
	public void write(int i) throws IOException {
    	delegate.write(i);
	}
}
