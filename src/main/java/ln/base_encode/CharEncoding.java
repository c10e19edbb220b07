package ln.base_encode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * The character encodings of texts the program reads and writes.
 */
public enum CharEncoding {

	/**
	 * StandardCharsets constants need no lookup by name and cannot be missing.
	 */
	UTF_8(StandardCharsets.UTF_8);

	@NotNull
	private final Charset charset;

	CharEncoding(@NotNull Charset charset) {
		this.charset = charset;
	}

	@NotNull
	public Charset getCharset() {
		return charset;
	}
}
