/*
 * Drop handler set up with multiple off, so a drop reaches the consumer only when exactly one file
 * passed the optional filter.
 */
package com.calnolio.lisa.dnd;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import ln.ui_x.filechooser.filter.FileFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SingleFileDropHandler extends FileDropHandler {

	@NotNull
	private final Consumer<File> consumer;

	SingleFileDropHandler(@Nullable FileFilter filter, @NotNull Consumer<File> consumer) {
		super(filter, false);
		this.consumer = consumer;
	}

	@Override
	protected void dropFiles(List<File> files) {
		assert files.size() == 1;
		// That single file is passed on alone.
		consumer.accept(files.get(0));
	}

}
