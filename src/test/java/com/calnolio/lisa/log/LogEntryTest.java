/*
 * Checks that a LogEntry survives its text form. toPersistent writes one line, and
 * LogEntryFactory2.create reads that line back with the category, time stamp, message, exception,
 * stack trace and element. A second test zips two entries with TextFileAppender and loads the zip
 * into a LogBook, keeping the order in which they were written.
 */
package com.calnolio.lisa.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.LogEntryIF;
import ln.xml.LNElement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogEntryTest {

	@TempDir
	Path dir;

	@Test
	void entryIsOneLineAndReadBackWithAllItsParts() {
		LNElement element = new LNElement("PROCESS");
		element.setAttribute("id", "7");
		element.addText("line 1\nline 2");
		LogEntry entry = new LogEntry(null, "10.0.0.1", TextBlock.valueOf("first\nsecond"), Thread.currentThread(), "INFO.Import",
				new IllegalStateException("boom"), element);

		String persistent = entry.toPersistent();
		// The message and the element text both hold line breaks, yet the persistent form must
		// not, so that each entry takes exactly one line.
		assertFalse(persistent.contains("\n"));
		assertFalse(StageLogEntry.isStageLogEntry(persistent));
		// The cast needs the factory to give back a plain LogEntry, which is why the string is
		// first shown not to be a stage entry.
		LogEntry back = (LogEntry) LogEntryFactory2.create(persistent);
		assertEquals("INFO.Import", back.getCategory());
		assertEquals(entry.getTimeStamp(), back.getTimeStamp());
		// Only the first line of the two-line message is compared, as its display string.
		assertEquals("first", DisplayDataFormatContextManager.toDisplayString(back.getFirstLineOfMessage()));
		assertEquals("java.lang.IllegalStateException: boom", back.getExceptionMessage());
		// The stack trace is the one captured when the exception was built in this test, so it
		// must name this class.
		assertTrue(back.getStackTrace().contains("LogEntryTest"));
		assertEquals("line 1\nline 2", back.getElement().getText());
		assertEquals("7", back.createStrippedRootElement().getAttribute("id"));
		// The element handed to the constructor is still returned, equal to itself, after the
		// entry has been written out.
		assertEquals(element, entry.getElement());
	}

	@Test
	void savedLogFileIsLoadedAgain() throws IOException {
		List<LogEntryIF> entries = List.of(new LogEntry(null, null, Text.valueOf("one"), Thread.currentThread(), "A", null, null),
				new LogEntry(null, null, Text.valueOf("two"), Thread.currentThread(), "B", null, null));
		// The zip and the appender's own temporary file both live in the JUnit temporary
		// directory.
		File zip = dir.resolve("saved.lnlog").toFile();
		TextFileAppender appender = new TextFileAppender(dir.resolve("saved.temp").toFile(), true);
		appender.appendToZipFile(entries, zip);
		// The appender is shut down after the zip is written and before anything reads it.
		appender.shutdown();

		LogBook book = new LogBook();
		book.loadFromFile(zip);
		// A before B shows that loading keeps the order in which the entries were appended.
		assertEquals(List.of("A", "B"), book.getLogEntries().stream().map(LogEntryIF::getCategory).toList());
	}
}
