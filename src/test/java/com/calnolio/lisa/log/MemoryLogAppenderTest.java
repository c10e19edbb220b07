package com.calnolio.lisa.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import ln.base_data.text.Text;
import ln.base_log.LogEntryIF;

import org.junit.jupiter.api.Test;

class MemoryLogAppenderTest {

	private static LogEntry entry(String category) {
		return new LogEntry(null, null, Text.valueOf(category), Thread.currentThread(), category, null, null);
	}

	@Test
	void entriesAreHeldAndClearedByCategoryAndByEntry() {
		MemoryLogAppender appender = new MemoryLogAppender();
		LogEntry other = entry("OTHER");
		LogEntry keep = entry("KEEP");
		appender.append(List.of(entry("IMPORT"), entry("IMPORT.Detail"), other, keep));
		appender.clearLogEntries("IMPORT");
		appender.clearLogEntries(List.of(other));
		assertEquals(List.of("KEEP"), appender.getLogEntries().stream().map(LogEntryIF::getCategory).toList());
	}
}
