package ln.source.api;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Data does not have the form a script step expects, e.g. a column is missing; the script step fails.
 */
public class IllegalDataException extends ScriptExecutionException {
	private static final long serialVersionUID = 1L;

	public IllegalDataException(@NotNull Data messageData) {
		super(messageData);
	}
}
