package com.calnolio.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The path of a file.
 */
public final class FilePath extends FileSystemPath {

	FilePath(Path path) {
		super(path);
	}

	/**
	 * @return the size of the file in bytes
	 */
	public long length() throws IOException {
		return Files.size(path);
	}

	/**
	 * @return the directory holding the file
	 */
	public DirectoryPath parent() {
		return new DirectoryPath(path.getParent());
	}

	/**
	 * Creates the file, empty.
	 *
	 * @throws IOException if it exists already or cannot be created
	 */
	public void create() throws IOException {
		// Fails if the file is already there, so two callers never both create it.
		Files.createFile(path);
	}
}
