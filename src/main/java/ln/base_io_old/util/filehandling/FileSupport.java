package ln.base_io_old.util.filehandling;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import ln.base_io_old.FileNotDeletedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for files and directories.
 */
public final class FileSupport {

	/** Characters that file names can't hold on the platforms the program runs on. */
	private static final String ILLEGAL_FILE_NAME_CHARS = "\\/:*?\"<>|";

	private FileSupport() {
	}

	/**
	 * Closes the stream or reader, if any; a failure to close is ignored.
	 */
	public static void close(@Nullable Closeable closeable) {
		// Null is allowed so that callers can close in a finally block without checking.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
				// nothing left to do with a stream that can't be closed
			}
		}
	}

	/**
	 * Copies the file, replacing the target.
	 */
	public static void copyFile(@NotNull File source, @NotNull File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Creates the directory and any missing parents.
	 */
	public static void createDirectoryWithParentStructure(@NotNull File directory) throws IOException {
		Files.createDirectories(directory.toPath());
	}

	/**
	 * Creates the file, empty, and any missing parent directories; an existing file stays as it is.
	 */
	public static void createFileWithParentStructure(@NotNull File file) throws IOException {
		// The absolute form gives a relative name like "a.txt" a parent too; only a root has none.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			createDirectoryWithParentStructure(parent);
		}
		// Another process may create the file between check and creation; then createFile throws.
		if (!file.exists()) {
			Files.createFile(file.toPath());
		}
	}

	/**
	 * Deletes the file or directory; a directory only with its content if recursive.
	 * @throws FileNotDeletedException if it is still there afterwards
	 */
	public static void deleteFile(@NotNull File file, boolean recursive) throws FileNotDeletedException {
		// listFiles gives null for an unreadable directory; then only the directory itself is
		// tried, which fails unless it is empty.
		File[] children = recursive && file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				deleteFile(child, true);
			}
		}
		// A failed delete of a file that is gone anyway, e.g. removed meanwhile, is no failure.
		if (!file.delete() && file.exists()) {
			throw new FileNotDeletedException(file);
		}
	}

	/**
	 * Deletes the file or empty directory, if it is there.
	 */
	public static void deletePath(@NotNull Path path) throws IOException {
		Files.deleteIfExists(path);
	}

	/**
	 * @return the name with the characters that file names can't hold replaced by '_', and without surrounding
	 * blanks
	 */
	@NotNull
	public static String enhanceFileName(@NotNull String fileName) {
		// Trimming comes first, so "  a:b " becomes "a_b".
		StringBuilder sb = new StringBuilder(fileName.trim());
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			// Control characters such as a tab are replaced as well.
			if (ILLEGAL_FILE_NAME_CHARS.indexOf(c) >= 0 || Character.isISOControl(c)) {
				sb.setCharAt(i, '_');
			}
		}
		return sb.toString();
	}

	@NotNull
	public static byte[] loadBytes(@NotNull File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Creates a new empty file of an unused name in the directory, which is created if missing.
	 */
	@NotNull
	public static File newTempFile(@NotNull File directory, @NotNull String prefix, @NotNull String suffix) throws IOException {
		createDirectoryWithParentStructure(directory);
		// createTempFile appends the suffix as given, so the dot is added where missing: "txt" and
		// ".txt" both end the name in ".txt".
		return Files.createTempFile(directory.toPath(), prefix, suffix.startsWith(".") ? suffix : "." + suffix).toFile();
	}
}
