package ln.base_io_old.buffer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A temporary file for bytes on their way from writer to reader, for when memory is not enough. The file is made on
 * first use and deleted when the buffer is done. Not synchronized: its owner does that.
 */
public final class FileBuffer {

	@NotNull
	private final Supplier<File> fileFactory;
	@Nullable
	private File file;
	@Nullable
	private RandomAccessFile access;
	private long readPos;
	private long writePos;

	private FileBuffer(@NotNull Supplier<File> fileFactory) {
		this.fileFactory = fileFactory;
	}

	/**
	 * @param fileFactory makes the temporary file when it is first needed
	 */
	@NotNull
	public static FileBuffer createFileBuffer(@NotNull Supplier<File> fileFactory) {
		return new FileBuffer(fileFactory);
	}

	/**
	 * The bytes written but not yet read.
	 */
	long available() {
		return writePos - readPos;
	}

	void append(@NotNull byte[] b, int off, int len) throws IOException {
		if (access == null) {
			file = fileFactory.get();
			access = new RandomAccessFile(file, "rw");
		}
		// One file serves both writing and reading, so each call seeks to its own position first.
		access.seek(writePos);
		access.write(b, off, len);
		writePos += len;
	}

	int read(@NotNull byte[] b, int off, int len) throws IOException {
		access.seek(readPos);
		// The read never passes the written end: with len 8192 and 100 available, at most 100
		// bytes come.
		int n = access.read(b, off, (int) Math.min(len, available()));
		readPos += n;
		return n;
	}

	/** Starts anew at the file's beginning; all has been read. */
	void reset() throws IOException {
		readPos = 0;
		writePos = 0;
		if (access != null) {
			// The file is cut to nothing but stays open, so the next append does not make a new
			// file.
			access.setLength(0);
		}
	}

	void delete() throws IOException {
		if (access != null) {
			access.close();
			// Cleared so that a later append makes a new file.
			access = null;
			// A file that is already gone counts as deleted.
			if (!file.delete() && file.exists()) {
				throw new IOException("Could not delete " + file);
			}
		}
	}
}
