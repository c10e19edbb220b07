package ln.base_log;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's log. Entries are made by the {@link LogEntryFactory} given to {@link #start(LogEntryFactory)},
 * kept in memory (see {@link #getLogSource()}) and echoed on the console. Before the start, entries only go to the console.
 * <p>
 * Categories: "FATAL", "WARNING", "INFO.&lt;category&gt;", "DEBUG" and "DEBUG.&lt;category&gt;".
 */
public final class Logger {

	private static final String FATAL = "FATAL";
	private static final String WARNING = "WARNING";
	private static final String INFO = "INFO";
	private static final String DEBUG = "DEBUG";

	/** The console as it was when the log system was loaded. */
	private static final PrintStream SOUT = System.out;

	private static final LogThread LOG_THREAD = new LogThread();
	private static final MemoryLogSource LOG_SOURCE = new MemoryLogSource();

	/**
	 * Volatile, so a factory set by start on one thread is seen by log calls on every other
	 * thread. It stays null until start.
	 */
	@Nullable
	private static volatile LogEntryFactory entryFactory;

	private Logger() {
	}

	/**
	 * Starts the log system: from now on entries are made by the given factory and kept.
	 */
	public static void start(@NotNull LogEntryFactory factory) {
		entryFactory = factory;
	}

	/**
	 * @return the console, untouched by the log system; for reporting failures of the log system itself
	 */
	@NotNull
	public static PrintStream sout() {
		return SOUT;
	}

	/**
	 * @return the entries logged since the start of the program
	 */
	@NotNull
	public static LogSource getLogSource() {
		return LOG_SOURCE;
	}

	@NotNull
	public static LogThread getLogThread() {
		return LOG_THREAD;
	}

	// ---- logging

	public static void fatal(@NotNull Data msg) {
		log(FATAL, msg, null);
	}

	public static void fatal(@NotNull Data msg, @Nullable Throwable t) {
		log(FATAL, msg, t);
	}

	/**
	 * Logs an unexpected throwable with its message.
	 */
	public static void fatal(@NotNull Throwable t) {
		log(FATAL, LNException.getMessageDataFrom(t), t);
	}

	public static void warning(@NotNull Data msg) {
		log(WARNING, msg, null);
	}

	public static void warning(@NotNull Data msg, @Nullable Throwable t) {
		log(WARNING, msg, t);
	}

	public static void info(@NotNull Data msg) {
		log(INFO, msg, null);
	}

	public static void info(@NotNull String category, @NotNull Data msg) {
		log(INFO + "." + category, msg, null);
	}

	public static void info(@NotNull String category, @NotNull Data msg, @Nullable Throwable t) {
		log(INFO + "." + category, msg, t);
	}

	public static void debug(@NotNull Data msg) {
		log(DEBUG, msg, null);
	}

	public static void debug(@NotNull String category, @NotNull Data msg, @Nullable Throwable t) {
		log(DEBUG + "." + category, msg, t);
	}

	private static void log(@NotNull String category, @NotNull Data msg, @Nullable Throwable t) {
		// The console echo comes first and happens whether or not the log has started.
		SOUT.println(category + ": " + msg);
		if (t != null) {
			t.printStackTrace(SOUT);
		}
		// Read once into a local, so the null check and the create call use the same factory even
		// if start runs in between.
		LogEntryFactory factory = entryFactory;
		if (factory != null) {
			// The first argument of create is always null here. The overload taking a throwable is
			// used only when there is one.
			distribute(t == null ? factory.create(null, msg, category) : factory.create(null, msg, category, t));
		}
	}

	/**
	 * Logs a ready-made entry; it is not echoed on the console.
	 */
	public static void log(@NotNull LogEntryIF entry) {
		// Unlike the other methods, this entry is kept even before start, because it needs no
		// factory.
		distribute(entry);
	}

	private static void distribute(@NotNull LogEntryIF entry) {
		List<LogEntryIF> entries = Collections.singletonList(entry);
		LOG_SOURCE.append(entries);
	}

	/** The entries of this program's log, kept in memory. */
	private static final class MemoryLogSource implements LogSource {

		/**
		 * Guarded by its own monitor, which every access below locks.
		 */
		private final List<LogEntryIF> entries = new ArrayList<>();
		/**
		 * Copy-on-write, so listeners may be added or removed, even by a listener, while a
		 * notification loops over them.
		 */
		private final List<LogSourceListener> listeners = new CopyOnWriteArrayList<>();

		void append(List<LogEntryIF> newEntries) {
			synchronized (entries) {
				entries.addAll(newEntries);
			}
			// Listeners are called on the logging thread after the lock is released. A listener
			// may read the entries, which already include the new ones.
			for (LogSourceListener listener : listeners) {
				listener.logEntriesAppended(newEntries);
			}
		}

		@Override
		public List<? extends LogEntryIF> getLogEntries() {
			synchronized (entries) {
				// Returns a copy, so callers can iterate without holding the lock while entries
				// are added.
				return new ArrayList<>(entries);
			}
		}

		@Override
		public void clearLogEntries() {
			synchronized (entries) {
				entries.clear();
			}
			for (LogSourceListener listener : listeners) {
				listener.logTotalChange();
			}
		}

		@Override
		public void clearLogEntries(String category) {
			synchronized (entries) {
				// Matches by prefix: "DEBUG" also removes every "DEBUG.<category>" entry, and
				// "INFO.a" also removes "INFO.ab".
				entries.removeIf(e -> e.getCategory().startsWith(category));
			}
			for (LogSourceListener listener : listeners) {
				listener.logCategoryDeleted(category);
			}
		}

		@Override
		public void clearLogEntries(List<? extends LogEntryIF> logEntries) {
			synchronized (entries) {
				// Removes every occurrence of each given entry, by equals. Listeners get the list
				// as passed, including entries that were not present.
				entries.removeAll(logEntries);
			}
			for (LogSourceListener listener : listeners) {
				listener.logEntriesDeleted(logEntries);
			}
		}

		@NotNull
		@Override
		public Data<?> getSourceName() {
			return Text.safeValueOf("Log");
		}

		@Override
		public void addLogSourceListener(LogSourceListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removeLogSourceListener(LogSourceListener listener) {
			listeners.remove(listener);
		}
	}
}
