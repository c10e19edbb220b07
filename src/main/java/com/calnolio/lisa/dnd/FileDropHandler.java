/*
 * Base drop listener that reads the dragged Java file list and accepts a drag on enter only when
 * the list passes isAccepted. A drop is performed under the same check, and the files are then
 * handed to the subclass through dropFiles. A null filter accepts every file, and multiple decides
 * whether more than one file is allowed.
 */
package com.calnolio.lisa.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import ln.base_data.exception.LNException;
import ln.base_log.Logger;
import ln.ui_x.filechooser.filter.FileFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class FileDropHandler implements DropTargetListener {

	private final boolean multiple;

	@Nullable
	private final Predicate<File> filter;

	protected FileDropHandler(@Nullable FileFilter filter, boolean multiple) {
		this.filter = filter != null ? filter::accept : null;
		this.multiple = multiple;
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		List<File> files = readFiles(dtde.getTransferable());

		if (isAccepted(files)) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		Transferable transferable = dtde.getTransferable();

		boolean dropSuccess = false;

		if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			// The drop is accepted before the transfer data is read, as the drag and drop API
			// requires, even though the files may still be refused below.
			dtde.acceptDrop(dtde.getDropAction());

			List<File> files = readFiles(transferable);

			try {
				if (isAccepted(files)) {
					dropFiles(files);
					dropSuccess = true;
				}
			} finally {
				// Runs even if dropFiles throws, so the drag source always learns the outcome.
				dtde.dropComplete(dropSuccess);
			}
		} else {
			dtde.rejectDrop();
		}
	}

	protected abstract void dropFiles(List<File> files);

	/**
	 * The remaining callbacks do nothing, so the decision made on enter stands.
	 */
	@Override
	public void dragOver(DropTargetDragEvent dtde) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@NotNull
	private List<File> readFiles(Transferable transferable) {
		List<File> files = Collections.emptyList();

		if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				//noinspection unchecked
				files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);

				// Null, empty or failed reads all yield an empty list, which isAccepted rejects.
				if (files == null || files.size() <= 0) {
					files = Collections.emptyList();
				}
			} catch (UnsupportedFlavorException | IOException e) {
				Logger.info("FileDrop", LNException.getMessageDataFrom(e), e);
			}
		}

		return files;
	}

	private boolean isAccepted(List<File> files) {
		// For example, two files with multiple false fail, and one file passes only if the filter
		// is null or accepts it.
		return !files.isEmpty() && (multiple || files.size() == 1) && (filter == null || files.stream().allMatch(filter));
	}
}
