/*
 * Describes one display from its AWT GraphicsConfiguration: its full device bounds, its bounds
 * with the system screen insets removed, and whether it is the default screen.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import ln.ui_data.geom.Bounds;
import ln.ui_x.XScreen;

import org.jetbrains.annotations.NotNull;

public class SwingXScreen implements XScreen {

	private final GraphicsConfiguration graphicsConfiguration;

	SwingXScreen(@NotNull GraphicsConfiguration graphicsConfiguration) {
		this.graphicsConfiguration = graphicsConfiguration;
	}

	@Override
	public @NotNull Bounds getBounds() {
		Rectangle screenBounds = graphicsConfiguration.getBounds();
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);

		return Bounds.valueOf(
				screenBounds.x,
				screenBounds.y,
				screenBounds.width,
				screenBounds.height
		);
	}

	@Override
	public @NotNull Bounds getEffectiveBounds() {
		// Insets such as a taskbar are subtracted: a 1920x1080 screen at (0,0) with a 40-pixel
		// bottom inset gives (0,0,1920,1040).
		Rectangle screenBounds = graphicsConfiguration.getBounds();
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);

		return Bounds.valueOf(
				screenBounds.x + screenInsets.left,
				screenBounds.y + screenInsets.top,
				screenBounds.width - (screenInsets.left + screenInsets.right),
				screenBounds.height - (screenInsets.top + screenInsets.bottom)
		);
	}

	@Override
	public boolean isPrimary() {
		// Compared with the default configuration of the default screen device, so only the screen
		// built from an equal configuration counts as primary.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().equals(graphicsConfiguration);
	}
}
