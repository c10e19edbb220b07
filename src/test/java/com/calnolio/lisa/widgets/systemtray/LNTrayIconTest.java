package com.calnolio.lisa.widgets.systemtray;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.SystemTray;

import org.junit.jupiter.api.Test;

/**
 * The icon is shown only where the display has a system tray (under Xvfb a tray host such as trayer gives one).
 */
class LNTrayIconTest {

	@Test
	void iconIsShownWithItsMessageUntilRemoved() {
		// This runs before the assumption, so it is checked even on a display without a tray.
		assertFalse(LNTrayIcon.isCurrentlyShown(null));
		// Skips the rest of the test instead of failing it.
		assumeTrue(SystemTray.isSupported(), "no system tray on this display");
		LNTrayIcon icon = new LNTrayIcon(new SummaLNTrayIconConfig());
		assertFalse(LNTrayIcon.isCurrentlyShown(icon));
		LNTrayIcon.addSystemTrayIcon(icon);
		try {
			assertTrue(LNTrayIcon.isCurrentlyShown(icon));
			icon.displayMessage("Nachricht vom Administrator", "Der Server wird neu gestartet.\n\u00f6\u00e4\u00fc\u00df", LNTrayIcon.MessageType.WARNING);
		} finally {
			LNTrayIcon.removeSystemTrayIcon(icon);
		}
		assertFalse(LNTrayIcon.isCurrentlyShown(icon));
	}
}
