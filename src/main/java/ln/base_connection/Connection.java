package ln.base_connection;

import java.io.IOException;

/**
 * A connection to an outside system (database, mail server, ...) that is opened, used and closed.
 */
public interface Connection extends AutoCloseable {

	/**
	 * Opening may fail with an IOException; close() narrows AutoCloseable's throws, so
	 * try-with-resources needs no catch for it.
	 */
	void open() throws IOException;

	/**
	 * Closes the connection; closing a closed connection does nothing.
	 */
	@Override
	void close();

	/**
	 * Ends the connection at once, e.g. to stop a running request.
	 */
	void abort();

	/**
	 * @throws IOException if the connection is not open or its system can't be asked
	 */
	ConnectionInfo getConnectionInfo() throws IOException;
}
