package ln.base_lang;

import org.jetbrains.annotations.Nullable;

/**
 * An exception that carries a code telling the kind of error to callers.
 */
public interface ErrorCodeOwner {

	/**
	 * Null where the exception carries no code.
	 */
	@Nullable
	String getErrorCode();
}
