/*
 * Exercises the please-wait helper. A quick task with no UI context returns its value, or its
 * exception wrapped with the same instance as cause. A builder with no task is refused. A long
 * task over a real frame shows a dialog whose abort button sets the controller that the task
 * polls. A failing task under a shown dialog surfaces as a runtime exception carrying the original
 * failure. A finisher that has already finished runs a later-added action at once.
 */
package com.calnolio.lisa.widgets.dialogs.pleasewait;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.widgets.Shown;

import ln.base_data.text.Text;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PleaseWaitFactoryTest {

	@BeforeAll
	static void startAsTheDemoDoes() {
		Shown.startInGerman();
	}

	@Test
	void quickTaskGivesItsResultAndItsFailure() throws Exception {
		// With a null context and a quick task, the task's value comes straight back.
		assertEquals("done", PleaseWaitFactory.showIfNecessary(null, Text.valueOf("Bitte warten"), () -> "done"));
		IllegalArgumentException failure = new IllegalArgumentException("no value");
		ExecutionException e = assertThrows(ExecutionException.class,
				() -> PleaseWaitFactory.showIfNecessary(null, Text.valueOf("Bitte warten"), () -> { throw failure; }));
		assertSame(failure, e.getCause());
	}

	@Test
	void taskWithoutTaskIsRefused() {
		// Building with no task set is refused with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new PleaseWaitBuilder<>().buildAndShowIfNecessary());
	}

	/** A long task shows the dialog over the frame; its abort button asks the task to stop, and the dialog closes with it. */
	@Test
	void abortButtonStopsALongTask() throws Exception {
		XFrame frame = new FrameBuilder().size(100, 120).centerToScreen().create();
		frame.show();
		UserAbortController controller = new UserAbortController(true);
		CompletableFuture<PleaseWaitDialogContent> registered = new CompletableFuture<>();
		// The call runs on a pool thread through supplyAsync, leaving the test thread free to find
		// and click the abort button. Its checked ExecutionException is rethrown unchecked because
		// the supplier cannot throw it.
		CompletableFuture<String> result = CompletableFuture.supplyAsync(() -> {
			try {
				return PleaseWaitFactory.showIfNecessary(new DefaultUIContext(frame, null), Text.valueOf("Die Änderungen werden gespeichert..."), () -> {
					// The task polls the controller every 20 ms and gives up after 20 s, so the
					// test cannot hang if the abort never arrives. Either way it returns
					// "stopped".
					long end = System.currentTimeMillis() + 20000;
					while (!controller.isPleaseAbort() && System.currentTimeMillis() < end) {
						Thread.sleep(20);
					}
					return "stopped";
				}, controller, listener -> registered.complete((PleaseWaitDialogContent) listener), null);
			} catch (ExecutionException e) {
				throw new IllegalStateException(e);
			}
		});
		// The listener callback hands over the dialog content, which gives the test the abort
		// button.
		PleaseWaitDialogContent content = registered.get(5, TimeUnit.SECONDS);
		// The test waits up to 250 × 20 ms, that is 5 s, for the dialog to appear.
		for (int i = 0; i < 250 && !content.abortButton.isShowing(); i++) {
			Thread.sleep(20);
		}
		assertTrue(content.abortButton.isShowing(), "the dialog is shown");
		SwingUtilities.invokeAndWait(content.abortButton::doClick);
		assertEquals("stopped", result.get(10, TimeUnit.SECONDS));
		assertTrue(controller.isPleaseAbort());
		// An empty invokeAndWait returns only after the events queued before it have run, so the
		// dialog's closing has been handled before its visibility is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(content.abortButton.isShowing());
		frame.close();
	}

	@Test
	void failureOfATaskUnderTheShownDialogReachesTheCaller() {
		XFrame frame = new FrameBuilder().size(100, 120).centerToScreen().create();
		frame.show();
		IllegalArgumentException failure = new IllegalArgumentException("no value");
		// Under a shown dialog, the failure arrives as a RuntimeException whose cause is the
		// original instance.
		RuntimeException e = assertThrows(RuntimeException.class, () -> PleaseWaitFactory.showDialog(
				new DefaultUIContext(frame, null), Text.valueOf("Bitte warten"), () -> { throw failure; }));
		assertSame(failure, e.getCause());
		frame.close();
	}

	@Test
	void actionAddedOnTheEventThreadAfterTheWaitRunsAtOnce() throws Exception {
		PleaseWaitFinisher finisher = new PleaseWaitFinisher();
		// tryFinish is called before any action is added, so the finisher is already finished.
		finisher.tryFinish();
		AtomicBoolean ran = new AtomicBoolean();
		// An action added on the event thread after finishing runs during addFinisher, so the flag
		// is set by the time invokeAndWait returns.
		SwingUtilities.invokeAndWait(() -> finisher.addFinisher(() -> ran.set(true)));
		assertTrue(ran.get());
	}

}
