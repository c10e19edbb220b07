package ln.base_log;

import java.util.List;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A source of log entries, e.g. the running program's log or a log file.
 */
public interface LogSource {

	List<? extends LogEntryIF> getLogEntries();

	void clearLogEntries();

	/**
	 * Removes the entries whose category starts with the given one.
	 */
	void clearLogEntries(String category);

	/**
	 * Removes exactly the given entries.
	 */
	void clearLogEntries(List<? extends LogEntryIF> logEntries);

	@NotNull
	Data<?> getSourceName();

	/**
	 * The listener is told of appended and removed entries.
	 */
	void addLogSourceListener(LogSourceListener listener);

	void removeLogSourceListener(LogSourceListener listener);
}
