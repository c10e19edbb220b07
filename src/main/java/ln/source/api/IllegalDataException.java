package ln.source.api;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * Data does not have the form a script step expects, e.g. a column is missing.
 */
public class IllegalDataException extends LNCheckedException {
	/**
	 * The fixed serial version keeps serialized instances readable as long as the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public IllegalDataException(@NotNull Data messageData) {
		super(messageData);
	}
}
