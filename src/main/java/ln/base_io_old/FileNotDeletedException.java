package ln.base_io_old;

import java.io.File;
import java.io.IOException;

/**
 * Thrown when a file or directory could not be deleted.
 */
public class FileNotDeletedException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message names the file as its toString gives it.
	 */
	public FileNotDeletedException(File file) {
		super("Could not delete " + file);
	}
}
