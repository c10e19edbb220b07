package ln.base_connection;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The answer to a request of an {@link HTTPConnection}.
 */
public interface HTTPResponse {

	/**
	 * @return the media type of the content without parameters (e.g. "text/csv"), or null if it has none
	 */
	@Nullable
	String getContentType();

	/**
	 * @return the content; it can be read once
	 */
	@NotNull
	InputStream getContentStream() throws IOException;
}
