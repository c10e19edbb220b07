package ln.imdb.util;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * An object could not be changed because another owner holds its lock.
 */
public class LockingException extends LNCheckedException {
	/**
	 * The fixed serial version keeps serialized instances readable as long as the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public LockingException(@NotNull Data messageData) {
		super(messageData);
	}
}
