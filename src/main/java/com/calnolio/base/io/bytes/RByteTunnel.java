package com.calnolio.base.io.bytes;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A source of bytes that is read once from start to end and then closed.
 */
public interface RByteTunnel extends AutoCloseable {

	/**
	 * Reads up to len bytes into the buffer.
	 * @return the number of bytes read, or -1 at the end
	 */
	int read(@NotNull byte[] buffer, int offset, int len) throws IOException;

	/**
	 * @return all bytes not read yet
	 */
	@NotNull
	default byte[] readRemaining() throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = read(buffer, 0, buffer.length)) >= 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	@Override
	void close() throws IOException;
}
