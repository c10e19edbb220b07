package ln.base_log;

import java.util.List;

/**
 * Is told of the changes of a {@link LogSource}.
 */
public interface LogSourceListener {

	void logEntriesAppended(List<? extends LogEntryIF> entries);

	void logEntriesDeleted(List<? extends LogEntryIF> entries);

	/**
	 * The entries of the category were removed; see LogSource.clearLogEntries(String).
	 */
	void logCategoryDeleted(String category);

	/**
	 * All entries may have changed.
	 */
	void logTotalChange();
}
