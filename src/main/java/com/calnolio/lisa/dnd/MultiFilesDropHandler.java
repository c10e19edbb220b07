/*
 * Drop handler that allows several files and passes the whole accepted list, already checked
 * against the optional filter, to the consumer.
 */
package com.calnolio.lisa.dnd;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import ln.ui_x.filechooser.filter.FileFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MultiFilesDropHandler extends FileDropHandler {

	private final Consumer<List<File>> consumer;

	public MultiFilesDropHandler(@Nullable FileFilter filter, @NotNull Consumer<List<File>> consumer) {
		super(filter, true);
		this.consumer = consumer;
	}

	@Override
	protected void dropFiles(List<File> files) {
		// Only reached after isAccepted, which rejects empty lists.
		assert !files.isEmpty();
		consumer.accept(files);
	}

}
