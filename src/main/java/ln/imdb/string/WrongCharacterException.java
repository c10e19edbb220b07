package ln.imdb.string;

import ln.base_data.Data;
import ln.base_data.exception.LNRuntimeException;

import org.jetbrains.annotations.NotNull;

/**
 * A string holds a character that is not allowed where it is used. Unchecked: callers may declare
 * or catch it, and code that only passes it on need not.
 */
public class WrongCharacterException extends LNRuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is Data, not a String; ModelKey builds it with TextBlock.safeValueOf.
	 */
	public WrongCharacterException(@NotNull Data messageData) {
		super(messageData);
	}

	/**
	 * Wraps a cause, with no message of its own.
	 */
	public WrongCharacterException(@NotNull Throwable cause) {
		super(cause);
	}
}
