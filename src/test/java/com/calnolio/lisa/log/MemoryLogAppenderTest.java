/*
 * Checks two things. MemoryLogAppender keeps entries in memory and removes them either by category
 * or by the entry objects themselves. The running client has a memory logger whose forced check
 * writes an INFO.Memory entry, while a check made right after it does not.
 */
package com.calnolio.lisa.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.ui.RunningClient;

import java.util.List;

import ln.base_data.text.Text;
import ln.base_log.LogEntryIF;
import ln.base_log.Logger;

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
		// Clearing "IMPORT" removes the entry of the sub-category IMPORT.Detail as well.
		appender.clearLogEntries("IMPORT");
		// Clearing by list removes only the given object, so just KEEP is left.
		appender.clearLogEntries(List.of(other));
		assertEquals(List.of("KEEP"), appender.getLogEntries().stream().map(LogEntryIF::getCategory).toList());
	}

	/** The started client has a memory logger: a forced check logs the memory use, a check within the interval does not. */
	@Test
	void theRunningClientLogsItsMemoryUse() {
		RunningClient.home();
		assertTrue(MemoryLogger.isAvailable(), "the client registers no memory logger");
		assertTrue(MemoryLogger.getInstance().checkLogMemoryUsage(true));
		assertFalse(MemoryLogger.getInstance().checkLogMemoryUsage(false));
		// Only the memory entries are taken, in log order, so the last one belongs to the forced
		// check.
		List<String> logged = Logger.getLogSource().getLogEntries().stream().filter(e -> e.getCategory().equals("INFO.Memory"))
				.map(e -> e.getMessage().toString()).toList();
		// The last message must read like "512 MB used of 2048 MB". The whole list is the failure
		// text.
		assertTrue(logged.get(logged.size() - 1).matches("\\d+ MB used of \\d+ MB"), logged.toString());
	}
}
