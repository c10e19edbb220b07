/*
 * Checks that log calls become entries whose category is the level, optionally followed by a dot
 * and a subcategory. Listeners hear about appended entries and deleted categories, and clearing a
 * category also removes its subcategories. The test installs its own entry factory and then the
 * default one again, because the logger is global for the whole run.
 */
package ln.base_log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.calnolio.lisa.log.DefaultLogEntryFactory;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

class LoggerTest {

	/** The fields the log system itself reads. */
	private record Entry(String category, Data<?> message) implements LogEntryIF {
		@NotNull
		@Override
		public String getCategory() {
			return category;
		}

		@Override
		public long getTimeStamp() {
			// No assertion reads the time, so every entry reports zero.
			return 0;
		}

		@NotNull
		@Override
		public Data<?> getMessage() {
			return message;
		}

		@NotNull
		@Override
		public Data<?> getFirstLineOfMessage() {
			return message;
		}

		@NotNull
		@Override
		public String toPersistent() {
			return category + "\t" + message;
		}
	}

	@Test
	void entriesGetTheirCategoryReachListenersAndAreClearedByCategoryPrefix() {
		// Both factory methods build the same record. The throwable passed with fatal is dropped.
		Logger.start(new LogEntryFactory() {
			@Override
			public LogEntryIF create(String ip, @NotNull Data msg, String cat) {
				return new Entry(cat, msg);
			}

			@Override
			public LogEntryIF create(String ip, @NotNull Data msg, String cat, Throwable t) {
				return new Entry(cat, msg);
			}
		});
		List<String> told = new ArrayList<>();
		LogSource log = Logger.getLogSource();
		// Clearing before the listener is added leaves only this test's entries in the source.
		log.clearLogEntries();
		LogSourceListener listener = new LogSourceListener() {
			@Override
			public void logEntriesAppended(List<? extends LogEntryIF> entries) {
				entries.forEach(e -> told.add(e.getCategory()));
			}

			@Override
			public void logEntriesDeleted(List<? extends LogEntryIF> entries) {
			}

			@Override
			public void logCategoryDeleted(String category) {
				told.add("deleted " + category);
			}

			@Override
			public void logTotalChange() {
			}
		};
		log.addLogSourceListener(listener);

		// Without a category, the entry's category is the level alone. With a category, it is the
		// level, a dot and that category.
		Logger.fatal(Text.safeValueOf("broken"), new IllegalStateException("cause"));
		Logger.warning(Text.safeValueOf("careful"));
		Logger.info("Database", Text.safeValueOf("loaded"));
		Logger.info("Database.Import", Text.safeValueOf("imported"));
		Logger.debug(getClass().getName(), Text.safeValueOf("detail"), null);
		// Clearing INFO.Database also removes INFO.Database.Import, and the listener hears one
		// category deletion.
		log.clearLogEntries("INFO.Database");
		// The listener is removed here, so the final clear below adds nothing to told.
		log.removeLogSourceListener(listener);
		List<String> kept = log.getLogEntries().stream().map(LogEntryIF::getCategory).collect(Collectors.toList());
		// the other tests of this run log with the program's entries again
		log.clearLogEntries();
		Logger.start(DefaultLogEntryFactory.create());

		assertEquals(List.of("FATAL", "WARNING", "INFO.Database", "INFO.Database.Import", "DEBUG." + getClass().getName(),
				"deleted INFO.Database"), told);
		assertEquals(List.of("FATAL", "WARNING", "DEBUG." + getClass().getName()), kept);
	}
}
