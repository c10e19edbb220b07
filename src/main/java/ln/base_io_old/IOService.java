package ln.base_io_old;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copying, loading and saving of streams and files.
 */
public final class IOService {

	private static final IOService INSTANCE = new IOService();

	private IOService() {
	}

	@NotNull
	public static IOService get() {
		return INSTANCE;
	}

	/**
	 * Copies all bytes of the input to the output.
	 * @param listener told of the progress, or null
	 * @return the number of bytes copied
	 */
	public long copyStreams(@NotNull InputStream in, @NotNull OutputStream out, boolean closeIn, boolean closeOut,
			@Nullable IOProgressListener listener) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long total = 0;
			long sinceReport = 0;
			int n;
			// Only -1 ends the copy; a read of 0 bytes just goes round again.
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
				total += n;
				sinceReport += n;
				// Bytes are counted across reads until a step is full; with a step size of 0 or
				// less every read is reported.
				if (listener != null && sinceReport >= listener.getStepSize()) {
					listener.progressMade(sinceReport, total);
					sinceReport = 0;
				}
			}
			out.flush();
			// The rest below a step is reported once, after the flush, so the reported amounts add
			// up to the returned total.
			if (listener != null && sinceReport > 0) {
				listener.progressMade(sinceReport, total);
			}
			return total;
		} finally {
			// The nested finally closes the output even when closing the input throws.
			try {
				if (closeIn) {
					in.close();
				}
			} finally {
				if (closeOut) {
					out.close();
				}
			}
		}
	}

	/**
	 * Copies all bytes of the input to the output and closes both.
	 */
	public void copyAndCloseStreams(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
		copyStreams(in, out, true, true, null);
	}

	/**
	 * @return all bytes of the stream, which is closed
	 */
	@NotNull
	public byte[] loadAndClose(@NotNull InputStream in) throws IOException {
		// Closing a ByteArrayOutputStream has no effect, so its bytes are still there after
		// copyStreams closes it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStreams(in, out, true, true, null);
		return out.toByteArray();
	}

	@NotNull
	public byte[] load(@NotNull File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Writes the bytes to the stream and closes it.
	 */
	public void saveAndClose(@NotNull byte[] bytes, @NotNull OutputStream out) throws IOException {
		try (OutputStream target = out) {
			target.write(bytes);
		}
	}
}
