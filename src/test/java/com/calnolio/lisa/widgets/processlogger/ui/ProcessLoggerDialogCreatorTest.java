/*
 * Drives the process-logger dialog and its execution panel on the running client's frame, and
 * checks how a stored log root is parsed back. In the first test, two latches pass control between
 * the task's thread and the test. running opens once the task has logged its first line, and
 * release lets the task go on to log its error. Swing lookups and clicks reach the event thread
 * through invokeAndWait. Calls that return only when the dialog closes go through invokeLater and
 * report back through a future.
 */
package com.calnolio.lisa.widgets.processlogger.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.log.LogEntry;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.processlogger.ProcessLogElement;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;
import com.calnolio.lisa.widgets.processlogger.ProcessLoggerTask;
import com.calnolio.lisa.widgets.processlogger.TrackableProcessLogElementManager;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_log.LogEntryIF;
import ln.xml.LNElement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The execution dialog runs a task from its start button; it cannot be closed while the task runs, and a logged error
 * is shown as the result.
 */
class ProcessLoggerDialogCreatorTest {

	/**
	 * Matches by text prefix rather than equality, so a button whose label carries more after the
	 * given word is still found.
	 */
	private static AbstractButton button(Component dialog, String text) {
		return Shown.in(dialog, AbstractButton.class, b -> b.getText() != null && b.getText().startsWith(text));
	}

	@Test
	@Timeout(60)
	void startedTaskShowsItsErrorAndTheDialogClosesAfterwards() throws Exception {
		UIContainer frame = RunningClient.frame();
		CountDownLatch running = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		ProcessLoggerTask<ProcessLogger> task = new ProcessLoggerTask<>() {
			@Override
			public void execute() throws UserAbortedException {
				logInfo(UIText.DE("Buchungen werden geprüft"));
				running.countDown();
				try {
					// The wait is capped at 20 seconds. Whether it ends by release, timeout or
					// interrupt, the task goes on to log the error line.
					release.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that catching the exception cleared.
					Thread.currentThread().interrupt();
				}
				logError(UIText.DE("Konto 4711 fehlt"));
			}
		};
		CompletableFuture<Void> shown = new CompletableFuture<>();
		// showDialog is queued rather than awaited, because the test needs its own thread free to
		// click. shown completes only after showDialog returns, and the last line of the test
		// waits for that.
		SwingUtilities.invokeLater(() -> {
			ProcessLoggerDialogCreator.showDialog(frame, frame.getUIContext(), UIText.DE("Buchungsprüfung"), task, null, true,
					UIText.DE("Buchungsprüfung"));
			shown.complete(null);
		});
		// The dialog is picked by its start button, which tells it apart from the client's other
		// windows.
		Dialog dialog = Shown.find(Dialog.class, d -> button(d, "Starten") != null); // the execution dialog
		SwingUtilities.invokeAndWait(() -> button(dialog, "Starten").doClick());
		assertTrue(running.await(10, TimeUnit.SECONDS), "the task runs");
		AtomicBoolean closable = new AtomicBoolean(true);
		// The test takes a disabled finish button as the dialog refusing to close. The button's
		// state is read on the event thread.
		SwingUtilities.invokeAndWait(() -> closable.set(button(dialog, "Beenden").isEnabled()));
		assertFalse(closable.get(), "no closing while the task runs");
		release.countDown();

		String[] status = new String[1];
		// Polls at most 100 times with 100 ms sleeps, about 10 seconds, and stops as soon as the
		// label holds "4711". The assertion then compares the full text last read.
		for (int i = 0; i < 100 && (status[0] == null || !status[0].contains("4711")); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> status[0] = Shown.in(dialog, MultiLineLabel.class, l -> true).getText());
		}
		assertEquals("Konto 4711 fehlt", status[0]);
		// Queued, because the click closes the dialog and lets showDialog return. The future then
		// completes within the 10 second wait.
		SwingUtilities.invokeLater(() -> button(dialog, "Beenden").doClick());
		shown.get(10, TimeUnit.SECONDS);
	}

	/** A stored run whose root has no children left in the log is read back as aborted. */
	@Test
	void aStoredRootWithoutChildrenIsReadBackAsAborted() {
		// The root comes from a new element with no children. The id 7 and parentID -1 are set by
		// hand, as a stored entry would carry them.
		LNElement root = new ProcessLogElement(null, true, Text.NIL).getXMLElement();
		root.setAttribute("id", "7");
		root.setAttribute("parentID", "-1");
		// Only one ROOT_LOG_ENTRY is parsed, so the root has no children in the log and must come
		// back with errorLevel ABORTED_BY_USER.
		List<LogEntry> rebuilt = TrackableProcessLogElementManager.parseLogEntries(List.<LogEntryIF>of(LogEntry.create("ROOT_LOG_ENTRY", root)));
		assertEquals(1, rebuilt.size());
		assertEquals("ABORTED_BY_USER", rebuilt.get(0).getElement().getAttribute("errorLevel"));
	}

	/** A start that the hook refuses gives the lock it took back. */
	@Test
	@Timeout(60)
	void aRefusedStartReleasesTheLock() throws Exception {
		UIContainer frame = RunningClient.frame();
		// Each lock adds one and each unlock takes one away, so 0 at the end means every lock
		// taken was given back.
		AtomicInteger held = new AtomicInteger();
		JFrame window = new JFrame();
		// The whole run is on the event thread, so doClick handles the refused start before the
		// window is disposed and held is read.
		SwingUtilities.invokeAndWait(() -> {
			ProcessLoggerExecutionPanel panel = new ProcessLoggerExecutionPanel(frame.getUIContext(), false, null,
					new ProcessLoggerExecutionPanel.LockingCapable() {
						@Override
						public void lock() {
							held.incrementAndGet();
						}

						@Override
						public void unlock() {
							held.decrementAndGet();
						}
					}, UIText.DE("Buchungsprüfung"));
			panel.setProcessLoggerTask(new ProcessLoggerTask<>() {
				@Override
				public void execute() {
				}
			}, null, new ProcessLoggerExecutionPanel.Hook() {
				@Override
				public boolean canStart() {
					return false;
				}

				@Override
				public void stopped(boolean aborted) {
				}
			});
			window.add(panel);
			window.pack();
			window.setVisible(true);
			button(panel, "Starten").doClick();
			window.dispose();
		});
		assertEquals(0, held.get());
	}
}
