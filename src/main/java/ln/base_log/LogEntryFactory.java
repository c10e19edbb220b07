package ln.base_log;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the entries of the log system; given to {@link Logger#start(LogEntryFactory)}.
 */
public interface LogEntryFactory {

	LogEntryIF create(String ip, @NotNull Data msg, String cat);

	/**
	 * Like the other form, with a throwable added to the entry.
	 */
	LogEntryIF create(String ip, @NotNull Data msg, String cat, Throwable t);
}
