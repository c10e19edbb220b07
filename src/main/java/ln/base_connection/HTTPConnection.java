package ln.base_connection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A connection to an HTTP server; the paths of its requests are relative to the server's address.
 */
public interface HTTPConnection extends AutoCloseable {

	void open() throws IOException;

	/**
	 * Narrows AutoCloseable.close() to throw no checked exception, so try-with-resources needs no
	 * catch for it.
	 */
	@Override
	void close();

	/**
	 * @param accept the media types the answer may have (an HTTP Accept header)
	 */
	@NotNull
	HTTPResponse executeGet(@NotNull Text path, @NotNull String accept) throws IOException;

	/**
	 * @throws UnknownContentTypeException if the server does not accept the content type
	 */
	@NotNull
	HTTPResponse executePost(@NotNull Text path, @NotNull String contentType, @NotNull InputStream content, @NotNull String accept,
			@NotNull Map<String, String> headers) throws IOException, UnknownContentTypeException;

	/**
	 * @throws UnknownContentTypeException if the server does not accept the content type
	 */
	@NotNull
	HTTPResponse executePut(@NotNull Text path, @NotNull String contentType, @NotNull InputStream content, @NotNull String accept,
			@NotNull Map<String, String> headers) throws IOException, UnknownContentTypeException;

	/**
	 * Unlike POST and PUT, DELETE sends no body, so there is no content type and no
	 * UnknownContentTypeException.
	 */
	@NotNull
	HTTPResponse executeDelete(@NotNull Text path, @NotNull String accept, @NotNull Map<String, String> headers) throws IOException;
}
