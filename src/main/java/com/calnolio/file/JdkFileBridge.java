package com.calnolio.file;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Conversions between the program's paths and the JDK's.
 */
public final class JdkFileBridge {

	private JdkFileBridge() {
	}

	/**
	 * @param uri a "file:" URI
	 */
	@NotNull
	public static FilePath toYdkFilePath(@NotNull URI uri) {
		// Like every path here, the result is absolute and normalized.
		return new FilePath(Path.of(uri));
	}

	/**
	 * @param path the path of a directory, which need not exist yet
	 */
	@NotNull
	public static DirectoryPath toDirectoryPath(@NotNull Path path) {
		return new DirectoryPath(path);
	}

	@NotNull
	public static DirectoryPath toYdkDirectoryPath(@NotNull Path path) {
		return new DirectoryPath(path);
	}

	@NotNull
	public static Path toJdkPath(@NotNull FileSystemPath path) throws IOException {
		// Gives the absolute, normalized path kept inside, not the one first given.
		return path.path;
	}
}
