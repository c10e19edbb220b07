package com.calnolio.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A path in the file system that may name a file, a directory or nothing yet.
 */
public class FileSystemPath {

	@NotNull
	final Path path;

	FileSystemPath(@NotNull Path path) {
		// Absolute and normalized so that equal locations compare equal: "a/./b" and "a/b" give
		// the same path. Symbolic links are not resolved.
		this.path = path.toAbsolutePath().normalize();
	}

	public boolean isExistingFile() {
		return Files.isRegularFile(path);
	}

	public boolean isExistingDirectory() {
		return Files.isDirectory(path);
	}

	/**
	 * @throws IOException if the path names no file
	 */
	@NotNull
	public FilePath toExistingFilePath() throws IOException {
		if (!isExistingFile()) {
			throw new IOException("Not a file: " + path);
		}
		return new FilePath(path);
	}

	/**
	 * @throws IOException if the path names no directory
	 */
	@NotNull
	public DirectoryPath toExistingDirectoryPath() throws IOException {
		if (!isExistingDirectory()) {
			throw new IOException("Not a directory: " + path);
		}
		return new DirectoryPath(path);
	}

	/**
	 * @return the last part of the path
	 */
	@NotNull
	public String name() {
		Path name = path.getFileName();
		// A root has no file name, so its name is empty.
		return name == null ? "" : name.toString();
	}

	/**
	 * @return whether the path is a root of the file system
	 */
	public boolean isRoot() {
		// The path is absolute, so only a root has no parent.
		return path.getParent() == null;
	}

	public boolean exists() throws IOException {
		return Files.exists(path);
	}

	/**
	 * Deletes the file or the empty directory, if it is there.
	 */
	public void deleteIfExists() throws IOException {
		Files.deleteIfExists(path);
	}

	@Override
	public boolean equals(Object obj) {
		// The class must match as well: a FilePath and a DirectoryPath of the same location are
		// not equal.
		return obj instanceof FileSystemPath && obj.getClass() == getClass() && path.equals(((FileSystemPath) obj).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
