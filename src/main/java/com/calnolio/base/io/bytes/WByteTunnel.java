package com.calnolio.base.io.bytes;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A sink of bytes that is written once and then closed; closing completes what was written.
 */
public interface WByteTunnel extends AutoCloseable {

	void write(@NotNull byte[] buffer, int offset, int len) throws IOException;

	void flush() throws IOException;

	@Override
	void close() throws IOException;
}
