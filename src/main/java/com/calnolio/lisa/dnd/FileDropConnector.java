package com.calnolio.lisa.dnd;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.function.Consumer;

import ln.base_data.exception.LNException;
import ln.base_log.Logger;
import ln.ui_x.filechooser.filter.FileFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Defines a sort of connector that provides only a drop target for a component.
 * Activate and deactivate methods can be used to activate or deactivate the support dynamically
 *
 * Usage example:
 * <pre>
 *     FileDropConnector fdp = FileDropConnector.createSingleFileConnector(panel, null, (File file) -> {
 *       // do what you want with the "file" here
 *     });
 *
 *     // Maybe we are already active: this method can be called multiple times
 *     fdp.activate();
 *
 *     // If needed we can deactivate the connection
 *     fdp.deactivate();
 * </pre>
 */
public class FileDropConnector {

	@NotNull
	private final DropTarget dropTarget;
	@NotNull
	private final DropTargetListener listener;

	private FileDropConnector(@NotNull Component component, @NotNull DropTargetListener listener) {
		// Created inactive and without a listener, so nothing reacts to drags until activate.
		dropTarget = new DropTarget(component, DnDConstants.ACTION_COPY, null, false);
		this.listener = listener;
	}

	public static FileDropConnector createSingleFileConnector(@NotNull Component component, @Nullable FileFilter fileFilter, @NotNull Consumer<File> dropCallback) {
		return new FileDropConnector(component, new SingleFileDropHandler(fileFilter, dropCallback));
	}

	public static FileDropConnector createMultiFilesConnector(@NotNull Component component, @Nullable FileFilter fileFilter, @NotNull Consumer<List<File>> dropCallback) {
		return new FileDropConnector(component, new MultiFilesDropHandler(fileFilter, dropCallback));
	}


	public void activate() {
		// already active? nothing to do...
		if (dropTarget.isActive()) return;

		try {
			// A DropTarget holds one listener. If another is already registered, this throws, is
			// only logged, and the target stays inactive.
			dropTarget.addDropTargetListener(listener);
			dropTarget.setActive(true);
		} catch (TooManyListenersException e) {
			Logger.info("FileDrop", LNException.getMessageDataFrom(e), e);
		}
	}

	public void deactivate() {
		if (dropTarget.isActive()) {
			// Removing the listener lets a later activate register it again without
			// TooManyListenersException.
			dropTarget.removeDropTargetListener(listener);
			dropTarget.setActive(false);
		}
	}
}
