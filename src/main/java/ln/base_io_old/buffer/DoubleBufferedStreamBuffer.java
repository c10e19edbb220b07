package ln.base_io_old.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * A stream buffer that keeps bytes in memory and, while the memory is full, in a temporary file, so that a slow
 * reader never stops the writer.
 */
public final class DoubleBufferedStreamBuffer implements StreamBuffer {

	@NotNull
	private final RingBuffer memory;
	@NotNull
	private final FileBuffer spill;
	/** while true, new bytes go to the file, behind those in memory */
	private boolean spilling;
	private boolean closed;

	private final InputStream in = new InputStream() {
		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			// The mask keeps the byte 0xFF as 255, so only the end of the stream gives -1.
			return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
		}

		@Override
		public int read(@NotNull byte[] b, int off, int len) throws IOException {
			return take(b, off, len);
		}
	};

	private final OutputStream out = new OutputStream() {
		@Override
		public void write(int b) throws IOException {
			write(new byte[] {(byte) b}, 0, 1);
		}

		@Override
		public void write(@NotNull byte[] b, int off, int len) throws IOException {
			put(b, off, len);
		}

		@Override
		public void close() {
			DoubleBufferedStreamBuffer.this.close();
		}
	};

	public DoubleBufferedStreamBuffer(@NotNull RingBuffer memory, @NotNull FileBuffer spill) {
		this.memory = memory;
		this.spill = spill;
	}

	@Override
	public InputStream getInputStream() {
		return in;
	}

	@Override
	public OutputStream getOutputStream() {
		return out;
	}

	/**
	 * Ends the writing; the reader still gets what was written.
	 */
	@Override
	public synchronized void close() {
		closed = true;
		notifyAll();
	}

	private synchronized void put(@NotNull byte[] b, int off, int len) throws IOException {
		if (closed) {
			throw new IOException("Stream buffer closed");
		}
		// Once spilling, bytes go to the file even if memory has room again, so file bytes are
		// always newer than memory bytes and the order holds.
		if (!spilling) {
			int n = memory.put(b, off, len);
			off += n;
			len -= n;
		}
		if (len > 0) {
			// Memory is full: the rest of this write goes to the file.
			spilling = true;
			spill.append(b, off, len);
		}
		// Wakes a reader waiting in take.
		notifyAll();
	}

	private synchronized int take(@NotNull byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		while (true) {
			// Memory is read first, as its bytes are older than those in the file.
			if (memory.size() > 0) {
				return memory.take(b, off, len);
			}
			if (spill.available() > 0) {
				return spill.read(b, off, len);
			}
			// Both are empty: the file is emptied so it does not keep growing, and writing goes to
			// memory again.
			if (spilling) {
				spilling = false;
				spill.reset();
			}
			// Only after everything written has been read does the reader get the end, and the
			// file is removed.
			if (closed) {
				spill.delete();
				return -1;
			}
			try {
				wait();
			} catch (InterruptedException e) {
				// The interrupt status is kept for the caller.
				Thread.currentThread().interrupt();
				throw new InterruptedIOException();
			}
		}
	}
}
