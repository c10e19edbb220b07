package ln.base_io_old.buffer;

import org.jetbrains.annotations.NotNull;

/**
 * A fixed amount of memory for bytes on their way from writer to reader, used round.
 * Not synchronized: its owner does that.
 */
public final class RingBuffer {

	private static final int DEFAULT_CAPACITY = 64 * 1024;

	@NotNull
	private final byte[] bytes;
	/**
	 * Index of the oldest byte; size counts the bytes stored from there on, wrapping round.
	 */
	private int head;
	private int size;

	private RingBuffer(int capacity) {
		this.bytes = new byte[capacity];
	}

	/**
	 * @return a ring buffer of 64 KiB
	 */
	@NotNull
	public static RingBuffer createDefault() {
		return new RingBuffer(DEFAULT_CAPACITY);
	}

	int size() {
		return size;
	}

	int free() {
		return bytes.length - size;
	}

	/** Stores up to len bytes. @return how many */
	int put(@NotNull byte[] b, int off, int len) {
		int n = Math.min(len, free());
		for (int i = 0; i < n; i++) {
			// Writes behind the newest byte, wrapping: with capacity 8, head 6 and size 1 the
			// bytes go to 7, 0, 1.
			bytes[(head + size + i) % bytes.length] = b[off + i];
		}
		size += n;
		return n;
	}

	/** Takes up to len bytes, oldest first. @return how many */
	int take(@NotNull byte[] b, int off, int len) {
		int n = Math.min(len, size);
		for (int i = 0; i < n; i++) {
			b[off + i] = bytes[(head + i) % bytes.length];
		}
		// With capacity 8, head 6 and n 3, head becomes 1.
		head = (head + n) % bytes.length;
		size -= n;
		return n;
	}
}
