package ln.base_io_old;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import ln.base_encode.CharEncoding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the characters of a text stream, line by line or one by one.
 */
public final class CharReader implements Closeable {

	@NotNull
	private final BufferedReader reader;

	private CharReader(@NotNull BufferedReader reader) {
		this.reader = reader;
	}

	/**
	 * @return a reader of the stream whose lines end with a line feed
	 */
	@NotNull
	public static CharReader createLFReader(@NotNull InputStream in, @NotNull CharEncoding encoding) {
		return new CharReader(new BufferedReader(new InputStreamReader(in, encoding.getCharset())));
	}

	/**
	 * @return the next character, or -1 at the end
	 */
	public int read() throws IOException {
		return reader.read();
	}

	/**
	 * @return the next line without its line feed, or null at the end
	 */
	@Nullable
	public String readLine() throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		// Only '\n' ends a line; a '\r' before it stays in the line, so "a\r\n" gives "a\r".
		while ((c = reader.read()) >= 0) {
			if (c == '\n') {
				return sb.toString();
			}
			sb.append((char) c);
		}
		// A last line without a line feed is still returned; at the very end the rest is empty and
		// null follows, so "a\n" gives "a", then null.
		return sb.length() == 0 ? null : sb.toString();
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
