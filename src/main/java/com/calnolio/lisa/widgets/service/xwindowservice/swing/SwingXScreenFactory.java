/*
 * Lists displays as XScreen objects, one SwingXScreen per AWT screen device or a single headless
 * screen, and builds a new list on each call.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ln.ui_x.XScreen;
import ln.ui_x.XScreenFactory;

import org.jetbrains.annotations.NotNull;

public class SwingXScreenFactory implements XScreenFactory {


	@Override
	public @NotNull List<XScreen> getScreens() {
		return findScreens();
	}

	@Override
	public @NotNull XScreen getPrimaryScreen() {
		return findPrimaryScreen();
	}

	private @NotNull XScreen findPrimaryScreen() {
		// Optional.get throws NoSuchElementException when no screen reports itself as primary.
		return findScreens().stream().filter(XScreen::isPrimary).findFirst().get();
	}

	private @NotNull List<XScreen> findScreens() {
		if (isHeadlessEnvironment()) {
			return List.of(XScreen.forHeadlessEnvironment());
		}

		return Arrays.stream(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
				.map(screenDevice -> (XScreen) new SwingXScreen(screenDevice.getDefaultConfiguration()))
				.collect(Collectors.toList());
	}

	private boolean isHeadlessEnvironment() {
		return GraphicsEnvironment.isHeadless();
	}
}
