package ln.base_log;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A log entry as the log system keeps, distributes and stores it.
 */
public interface LogEntryIF {

	/**
	 * @return the entry's category, e.g. "FATAL", "WARNING", "SOUT" or "INFO.&lt;name&gt;"
	 */
	@NotNull
	String getCategory();

	/**
	 * @return when the entry was made, in milliseconds since 1970
	 */
	long getTimeStamp();

	/**
	 * The whole message, possibly several lines; see getFirstLineOfMessage.
	 */
	@NotNull
	Data<?> getMessage();

	/**
	 * @return the first line of the message, as the log viewer names the entry
	 */
	@NotNull
	Data<?> getFirstLineOfMessage();

	/**
	 * @return the entry as one line of text, as a log file stores it
	 */
	@NotNull
	String toPersistent();
}
