/*
 * Supplies the Swing implementations of the window-service creators and factories. Each one is
 * created together with the service, and every call returns that same instance.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import ln.ui_x.XScreenFactory;
import ln.ui_x.XWindowService;
import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.DialogCreator;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.filechooser.FileChooserCreator;
import ln.ui_x.frame.FrameCreator;
import ln.ui_x.optionpane.OptionPaneFactory;

import org.jetbrains.annotations.NotNull;

public final class SwingXWindowService implements XWindowService {

	private static final boolean enabled = false;

	/**
	 * One frame creator per service, shared by every frame built through it; it has no instance
	 * state of its own.
	 */
	private final SwingXFrameCreator frameCreator = new SwingXFrameCreator();
	private final DefaultDialogCreator defaultDialogCreator = new DefaultDialogCreator();
	private final OKCancelDialogCreator okCancelDialogCreator = new OKCancelDialogCreator();
	private final OptionPaneFactoryImpl optionPaneFactory = new OptionPaneFactoryImpl();

	private final SwingXScreenFactory screenFactory = new SwingXScreenFactory();

	@Override
	public @NotNull FrameCreator getFrameCreator() {
		return frameCreator;
	}

	@Override
	public @NotNull DialogCreator<XDialog, DefaultDialogBuilder> getDefaultDialogCreator() {
		return defaultDialogCreator;
	}

	@Override
	public @NotNull DialogCreator<XOKCancelDialog, OKCancelDialogBuilder> getOKCancelDialogCreator() {
		return okCancelDialogCreator;
	}

	@Override
	public @NotNull OptionPaneFactory getOptionPaneFactory() {
		return optionPaneFactory;
	}

	@Override
	public @NotNull FileChooserCreator getFileChooserCreator() {
		// Always throws UnsupportedOperationException, so callers must not ask this service for a
		// file chooser.
		throw new UnsupportedOperationException("File chooser was replaced bay native file chooser.");
	}

	@Override
	public @NotNull XScreenFactory getXScreenFactory() {
		return screenFactory;
	}
}
