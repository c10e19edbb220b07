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
}
