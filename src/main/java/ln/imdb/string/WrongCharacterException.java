package ln.imdb.string;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * A string holds a character that is not allowed where it is used.
 */
public class WrongCharacterException extends LNCheckedException {
	private static final long serialVersionUID = 1L;

	public WrongCharacterException(@NotNull Data messageData) {
		super(messageData);
	}

	public WrongCharacterException(@NotNull Throwable cause) {
		super(cause);
	}
}
