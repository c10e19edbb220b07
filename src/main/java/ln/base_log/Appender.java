package ln.base_log;

import java.util.List;

/**
 * Receives the entries of the log system, e.g. to store them.
 */
public interface Appender {

	String getName();

	void startup();

	void shutdown();

	/**
	 * The entries may come several at once, in one list.
	 */
	void append(List<LogEntryIF> logEntries);

	void clearLogEntries();

	void clearLogEntries(String category);

	void clearLogEntries(List<? extends LogEntryIF> logEntries);
}
