package com.calnolio.base.io.sugar;

import java.io.IOException;

/**
 * Objects read from an open source (e.g. a directory listing); closed after use.
 */
public interface IoIterable<T> extends AutoCloseable {

	/**
	 * Gives each object to the action, in order; the first failure ends the run.
	 */
	void forEach(IoConsumer<? super T> action) throws IOException;

	@Override
	void close() throws IOException;
}
