/*
 * Checks a buffer that combines an in-memory ring buffer with a file buffer. Data written before
 * any reading overflows into the spill file, yet a reader on another thread still gets every byte
 * in order. After the reader has taken everything, the spill file no longer exists.
 */
package ln.base_io_old.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DoubleBufferedStreamBufferTest {

	@Test
	void slowReaderGetsAllBytesInOrderThroughMemoryAndFile(@TempDir Path dir) throws Exception {
		// A fixed seed gives the same 300,000 bytes on every run. They are written as 300 blocks
		// of 1000 bytes.
		byte[] data = new byte[300_000];
		new Random(7).nextBytes(data);
		File spillFile = dir.resolve("spill.tmp").toFile();
		StreamBuffer buffer = new DoubleBufferedStreamBuffer(RingBuffer.createDefault(), FileBuffer.createFileBuffer(() -> spillFile));

		// the whole content is written before anything is read, so most of it must go to the file
		try (OutputStream out = buffer.getOutputStream()) {
			for (int i = 0; i < data.length; i += 1000) {
				out.write(data, i, 1000);
			}
		}
		// Reading runs on another thread. An IOException is wrapped as UncheckedIOException
		// because the supplier cannot throw checked exceptions.
		CompletableFuture<byte[]> read = CompletableFuture.supplyAsync(() -> {
			try {
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				buffer.getInputStream().transferTo(all);
				return all.toByteArray();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});

		assertArrayEquals(data, read.get());
		assertFalse(Files.exists(spillFile.toPath()));
	}
}
