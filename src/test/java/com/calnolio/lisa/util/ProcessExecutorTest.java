/*
 * Runs a shell command through ProcessExecutor. It checks the returned exit code and that lines
 * from both standard output and standard error arrive through the message appender.
 */
package com.calnolio.lisa.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.junit.jupiter.api.Test;

class ProcessExecutorTest {

	@Test
	void commandRunsReturnsExitCodeAndPassesOutputLines() {
		// A thread-safe list, since appendLine may be called from threads other than the test's.
		List<String> lines = new CopyOnWriteArrayList<>();
		MessageAppender appender = new MessageAppender() {
			@Override
			public void appendLine(Data message) {
				lines.add(DisplayDataFormatContextManager.toDisplayString(message));
			}

			@Override
			public void append(Data message) {
			}

			@Override
			public void appendError(Throwable e) {
			}

			@Override
			public void appendDebug(Data key, Data message) {
			}

			@Override
			public void appendWarning(Data message) {
			}
		};
		// Prints one line to standard output and one to standard error, then exits with 3. This
		// needs an sh on the path.
		ProcessExecutor executor = new ProcessExecutor(List.of("sh", "-c", "echo hello; echo oops 1>&2; exit 3"), null, appender);
		assertEquals(3, executor.syncexecute());
		// Lines can still arrive after syncexecute returns, so the test polls for up to ten
		// seconds until both are in.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			while (lines.size() < 2) {
				Thread.sleep(20);
			}
		});
		// The lines are sorted before comparing, since the two streams are read separately and
		// their order is not fixed.
		assertEquals(List.of("hello", "oops"), lines.stream().sorted().toList());
	}
}
