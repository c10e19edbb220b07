package ln.base_io_old.buffer;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A pipe between two threads: what one writes to the output stream, the other reads from the input stream, in order.
 * Closing the buffer (or its output stream) ends the writing; the reader gets the rest and then the end of the stream.
 */
public interface StreamBuffer extends Closeable {

	/**
	 * Meant for the reading thread; another thread writes through getOutputStream.
	 */
	InputStream getInputStream();

	OutputStream getOutputStream();
}
