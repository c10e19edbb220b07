/*
 * Drives the status bar's memory monitor with synthetic mouse events and counts collections
 * through a pre-GC listener. A press inside with a release 30 pixels past the right edge must free
 * nothing; a press and release inside must free memory once.
 */
package com.calnolio.lisa.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.util.GarbageCollectionMonitor;

import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class MemoryMonitorComponentTest {

	private static void mouse(MemoryMonitorComponent monitor, int id, int x) {
		// The events carry no modifiers and a fixed y of 2, so only the id and x decide whether
		// the release lands inside the monitor.
		monitor.dispatchEvent(new MouseEvent(monitor, id, System.currentTimeMillis(), 0, x, 2, 1, false, MouseEvent.BUTTON1));
	}

	/** The status bar's monitor frees memory when released on it; dragged out it does not. */
	@Test
	@Timeout(60)
	void statusBarMonitorFreesMemoryOnlyWhenReleasedInside() throws Exception {
		UIContainer frame = RunningClient.frame();
		assertNotNull(frame, "no main frame");
		AtomicInteger collections = new AtomicInteger();
		GarbageCollectionMonitor.addPreGCListener(onlyUI -> collections.incrementAndGet());
		// A one-element array lets the event-thread lambda hand the found monitor back to the test
		// thread.
		MemoryMonitorComponent[] monitor = new MemoryMonitorComponent[1];
		SwingUtilities.invokeAndWait(() -> {
			frame.getStatusBar().setMemoryMonitorVisible(true);
			// Shown.in skips components that are not showing, so the monitor has to be made
			// visible before this lookup.
			monitor[0] = Shown.in(frame.getStatusBar(), MemoryMonitorComponent.class, m -> true);
		});
		assertNotNull(monitor[0]);
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(monitor[0].isShowing());
			assertEquals("Speicherauslastung in MB", monitor[0].getToolTipText());
			mouse(monitor[0], MouseEvent.MOUSE_PRESSED, 2);
			mouse(monitor[0], MouseEvent.MOUSE_RELEASED, monitor[0].getWidth() + 30);
		});
		assertEquals(0, collections.get());
		SwingUtilities.invokeAndWait(() -> {
			mouse(monitor[0], MouseEvent.MOUSE_PRESSED, 2);
			mouse(monitor[0], MouseEvent.MOUSE_RELEASED, 2);
			frame.getStatusBar().setMemoryMonitorVisible(false);
		});
		assertEquals(1, collections.get());
	}
}
