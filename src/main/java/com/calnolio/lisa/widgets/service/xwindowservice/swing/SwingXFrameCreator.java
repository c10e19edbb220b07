/*
 * Builds Swing frames from a FrameBuilder. create makes an LNFrame on the requested graphics
 * configuration and decoration, wraps it in an LNFrameAdapter, and passes both to the inherited
 * create. The setup hooks apply content, icon, title, size and position, and close behavior from
 * the builder. Closing is handled by a window listener that asks the builder's confirm predicate,
 * runs the adapter's closing listeners, then exits or disposes; on the closed event it runs the
 * adapter's closed listeners and the builder's onClose.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.widgets.service.xwindowservice.AbstractFrameCreator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JFrame;

import jvm.ui_svg.resources.ImageLoaderHelper;

import ln.application.Application;
import ln.application.ApplicationState;
import ln.base_data.other.Symbol;
import ln.base_data.other.symbol.SimpleSymbolInformation;
import ln.base_data.text.Text;
import ln.ui_data.geom.Point;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

final class SwingXFrameCreator extends AbstractFrameCreator<LNFrameAdapter, LNFrame> {

	/**
	 * Icon edge lengths in pixels; LNFrameAdapter reads them too, so icons set later match those
	 * set at creation.
	 */
	static final int ICON_SIZE_SMALL = 16;
	static final int ICON_SIZE_MEDIUM = 32;
	static final int ICON_SIZE_LARGE = 64;

	@Override
	@NotNull
	public XFrame create(@NotNull FrameBuilder frameBuilder) {
		final LNFrame frame = new LNFrame(resolveGraphicsConfiguration(frameBuilder), resolveDecoration(frameBuilder));

		return create(new LNFrameAdapter(frame), frame, frameBuilder);
	}

	private GraphicsConfiguration resolveGraphicsConfiguration(@NotNull FrameBuilder frameBuilder) {
		// Without a special UI initialization the frame gets a null configuration; any other
		// initialization must be a GraphicConfigurationUIInitialization, or the cast below fails.
		if (frameBuilder.getSpecialUIInitialization() == null) {
			return null;
		}

		return ((GraphicConfigurationUIInitialization) frameBuilder.getSpecialUIInitialization()).getGraphicsConfiguration();
	}

	private LNFrame.Decoration resolveDecoration(@NotNull FrameBuilder frameBuilder) {
		// Only UNDECORATED maps to an undecorated frame; every other builder decoration value
		// becomes DECORATED.
		switch (frameBuilder.getDecoration()) {
			case UNDECORATED: return LNFrame.Decoration.UNDECORATED;
			default: return LNFrame.Decoration.DECORATED;
		}
	}

	@Override
	protected void setupContent(@NotNull LNFrame frame, @NotNull FrameBuilder frameBuilder) {
		// A null content leaves the frame's default content pane in place; otherwise the content
		// must be a Container.
		if (frameBuilder.getContent() != null) {
			frame.setContentPane((Container)frameBuilder.getContent());
		}
	}

	@Override
	protected void setupIcon(@NotNull LNFrame frame, @NotNull FrameBuilder frameBuilder) {
		Symbol icon = frameBuilder.getSymbol();
		frame.setIconImages(toIconImages(icon));
	}

	private static List<Image> toIconImages(@NotNull Symbol symbol) {
		if (symbol.isNIL()) {
			return Collections.emptyList();
		}

		List<Image> result = new ArrayList<>();
		for (Dimension size : List.of(
			new Dimension(ICON_SIZE_SMALL, ICON_SIZE_SMALL),
			new Dimension(ICON_SIZE_MEDIUM, ICON_SIZE_MEDIUM),
			new Dimension(ICON_SIZE_LARGE, ICON_SIZE_LARGE))) {

			if (symbol.getSymbolInformation() instanceof SimpleSymbolInformation) {
				SimpleSymbolInformation symbolInformation = (SimpleSymbolInformation)symbol.getSymbolInformation();
				Text symbolName = symbolInformation.getFileName();
				result.add(ImageLoaderHelper.create().loadImage(symbolName.stringValue(), size));
			}
		}

		return result;
	}

	@Override
	protected void setupTitle(@NotNull LNFrame frame, @NotNull FrameBuilder frameBuilder) {
		frame.setTitle(frameBuilder.getTitle());
	}

	@Override
	protected void setupSizeAndPosition(@NotNull LNFrameAdapter frameAdapter, @NotNull LNFrame frame, @NotNull FrameBuilder frameBuilder) {
		// --- Position and size ---
		if (frameBuilder.getRelativeTo() != null) {
			frame.setLocationRelativeTo((Component) frameBuilder.getRelativeTo());
		}

		if (frameBuilder.isMaximize()) {
			frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}

		if (!frameBuilder.getSize().isNIL()) {
			frame.setSize(frameBuilder.getSize().width, frameBuilder.getSize().height);
		}

		// A location of (0,0) counts as unset, so a builder cannot place the frame at the origin
		// through this step.
		if (!frameBuilder.getLocation().equals(Point.ZERO_ZERO)) {
			frame.setLocation(frameBuilder.getLocation().x, frameBuilder.getLocation().y);
		}

		// Runs last, so it overrides any explicit location and works with the final size: a
		// location of (100,50) with center-to-screen set still ends up centered, and a relative-to
		// frame is placed again after setSize.
		if (frameBuilder.isCenterToScreen()) {
			frameAdapter.centerToScreen();
		} else if (frameBuilder.getRelativeTo() != null) {
			frameAdapter.setLocationRelativeTo(frameBuilder.getRelativeTo());
		}
	}

	@Override
	protected void setupCloseBehavior(@NotNull LNFrameAdapter frameAdapter, @NotNull LNFrame frame, @NotNull FrameBuilder frameBuilder) {
		frame.addWindowListener(new CloseBehaviorListener(frameAdapter, frame, frameBuilder));
	}

	/**
	 * Reads the builder's confirm predicate, exit flag and onClose callback once, in the
	 * constructor, and keeps them for the frame's lifetime.
	 */
	private final static class CloseBehaviorListener extends WindowAdapter {

		@NotNull
		private final LNFrameAdapter frameAdapter;
		@NotNull
		private final LNFrame frame;
		@NotNull
		private final Predicate<XFrame> confirmClose;
		private final boolean exitOnClose;
		@NotNull
		private final Runnable onClose;

		private CloseBehaviorListener(
			@NotNull LNFrameAdapter frameAdapter,
			@NotNull LNFrame frame,
			@NotNull FrameBuilder frameBuilder) {

			this.frameAdapter = frameAdapter;
			this.frame = frame;
			this.confirmClose = frameBuilder.getConfirmClose();
			this.exitOnClose = frameBuilder.isExitOnClose();
			this.onClose = frameBuilder.getOnClose();
		}

		@Override
		public void windowClosing(WindowEvent windowEvent) {
			// A false answer stops here: no closing listeners run, and neither exit nor dispose is
			// called.
			if (!confirmClose.test(frameAdapter)) {
				return;
			}

			// Closing listeners run before the frame is disposed or the application exits, so they
			// still see an open frame.
			frameAdapter.runOnClosing();
			closeFrame();
		}

		@Override
		public void windowClosed(WindowEvent windowEvent) {
			// Fires after the frame is disposed; the adapter's closed listeners run before the
			// builder's onClose.
			frameAdapter.runOnClosed();
			onClose.run();
		}

		private void closeFrame() {
			if (exitOnClose) {
				exitApplication();
			} else {
				frame.dispose();
			}
		}

		private void exitApplication() {
			// An EMPTY application state is treated as the offlineTest case and ends the JVM
			// directly with status 0; otherwise exit goes through Application.systemExitOK.
			boolean offlineTest = Application.getApplicationState() == ApplicationState.EMPTY;
			if (offlineTest) {
				System.exit(0);
			} else {
				Application.systemExitOK();
			}
		}
	}
}
