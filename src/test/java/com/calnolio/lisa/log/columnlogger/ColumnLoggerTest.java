/*
 * Checks that a CSV logger and a JSON logger each write one file. The file starts with two header
 * lines and then holds one line per finished log. Each test registers two columns, runs keys "a"
 * and "b" through startLog, callLog and finishLog, and waits on the log thread before reading the
 * file.
 */
package com.calnolio.lisa.log.columnlogger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.calnolio.lisa.datawrapper.data.DataTypes;

import ln.base_log.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColumnLoggerTest {

	@TempDir
	Path dir;

	/**
	 * One log per key. count is set while the log runs, and finished is set by the finished()
	 * hook.
	 */
	static class Run extends ColumnLog<String> {
		long count;
		boolean finished;

		Run(String key) {
			super(key);
		}

		@Override
		protected void finished() {
			finished = true;
		}
	}

	private static List<String> logTwoRuns(ColumnLogger<String, Run> logger, File dir) throws IOException {
		logger.addColumn(DataTypes.VARCHAR_UNLIMITED, "name", r -> r.key);
		// The column reads -1 until finished() has run, so a row showing 42 proves it was written
		// after the log was finished.
		logger.addColumn(DataTypes.LONG, "count", r -> r.finished ? r.count : -1L);
		for (String key : List.of("a", "b")) {
			logger.startLog(key, new Run(key));
			// Both keys have length 1, so count is 1 + 41 = 42.
			logger.callLog(key, r -> r.count = key.length() + 41);
			logger.finishLog(key);
		}
		// Waiting for an empty task on the log thread lets the test read the file only after the
		// tasks queued before it have run.
		Logger.getLogThread().scheduleAndWait(() -> {
		});
		File[] files = dir.listFiles(logger.logFileFilter);
		// Both runs must land in the same single file that the logger's filter matches.
		assertEquals(1, files.length);
		return Files.readAllLines(files[0].toPath());
	}

	@Test
	void csvLoggerWritesHeaderRowsOnceThenOneTabbedRowPerFinishedLog() throws IOException {
		List<String> lines = logTwoRuns(new CSVColumnLogger<String, Run>(3, "csv", dir.toFile()) {
		}, dir.toFile());
		// The file has two header lines and two data rows. Only the first header line is checked.
		assertEquals(4, lines.size());
		assertEquals("name\tcount", lines.get(0));
		assertEquals(List.of("a\t42", "b\t42"), lines.subList(2, 4));
	}

	@Test
	void jsonLoggerWritesHeaderArraysOnceThenOneObjectPerFinishedLog() throws IOException {
		List<String> lines = logTwoRuns(new JSONLogger<String, Run>(3, "json", dir.toFile()) {
		}, dir.toFile());
		assertEquals(4, lines.size());
		assertEquals("[\"name\",\"count\"]", lines.get(0));
		assertEquals(List.of("{\"name\":\"a\",\"count\":42}", "{\"name\":\"b\",\"count\":42}"), lines.subList(2, 4));
	}
}
