package com.calnolio.file;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.calnolio.base.io.sugar.IoConsumer;
import com.calnolio.base.io.sugar.IoIterable;

import org.jetbrains.annotations.NotNull;

/**
 * The path of a directory.
 */
public final class DirectoryPath extends FileSystemPath {

	DirectoryPath(Path path) {
		super(path);
	}

	/**
	 * @return the files and directories in this directory; close after use
	 */
	@NotNull
	public IoIterable<FileSystemPath> children() throws IOException {
		// Opened here, not when iterated, and kept open until the returned iterable is closed. A
		// DirectoryStream can be iterated only once, so a second forEach fails.
		DirectoryStream<Path> stream = Files.newDirectoryStream(path);
		return new IoIterable<FileSystemPath>() {
			@Override
			public void forEach(IoConsumer<? super FileSystemPath> action) throws IOException {
				for (Path child : stream) {
					// Children are plain paths; toExistingFilePath and toExistingDirectoryPath
					// tell files from directories.
					action.accept(new FileSystemPath(child));
				}
			}

			@Override
			public void close() throws IOException {
				stream.close();
			}
		};
	}

	/**
	 * @return whether the directory holds nothing
	 */
	public boolean isEmpty() throws IOException {
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(path)) {
			// Only asks for a first entry, so a large directory is never listed whole.
			return !stream.iterator().hasNext();
		}
	}

	/**
	 * @return the path of the file of that name in this directory
	 */
	@NotNull
	public FilePath filePathOf(@NotNull String fileName) {
		return new FilePath(path.resolve(fileName));
	}

	/**
	 * Creates a new empty file of a name not used yet in this directory.
	 */
	@NotNull
	public FilePath createTempFile() throws IOException {
		// The name starts with "tmp" and ends with ".tmp", and the file exists when this returns.
		return new FilePath(Files.createTempFile(path, "tmp", ".tmp"));
	}
}
