/*
 * Writes ints and longs in compact Hessian 2 forms, picking by value range the shortest of one,
 * two, three or five bytes (nine for large longs), and reads them back by the range their lead
 * byte falls in. Strings and byte arrays are such an int length followed by their bytes. Reads
 * must follow the writes in kind and order, since a value's end is known only from its lead byte
 * and length.
 */
package ln.base_util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Compact numbers as the Hessian 2 protocol writes them (small values in one to three bytes), and strings and
 * byte arrays as such a length followed by their (UTF-8) bytes.
 */
public final class HessianCompression {

	private HessianCompression() {
	}

	public static void writeInt(@NotNull OutputStream out, int value) throws IOException {
		if (value >= -16 && value <= 47) {
			// One byte from 0x80 to 0xbf: -16 gives 0x80 and 47 gives 0xbf.
			out.write(0x90 + value);
		} else if (value >= -2048 && value <= 2047) {
			// value >> 8 lies in -8..7, so the lead byte lies in 0xc0..0xcf, and write keeps only
			// the low eight bits; -300 writes 0xc6, then 212.
			out.write(0xc8 + (value >> 8));
			out.write(value);
		} else if (value >= -262144 && value <= 262143) {
			out.write(0xd4 + (value >> 16));
			out.write(value >> 8);
			out.write(value);
		} else {
			out.write('I');
			writeBytes32(out, value);
		}
	}

	public static int readNextInt(@NotNull InputStream in) throws IOException {
		int b = read(in);
		if (b >= 0x80 && b <= 0xbf) {
			return b - 0x90;
		}
		if (b >= 0xc0 && b <= 0xcf) {
			// Lead byte minus 0xc8 is the signed high part: 0xc6 then 212 gives -512 + 212 = -300.
			return ((b - 0xc8) << 8) + read(in);
		}
		if (b >= 0xd0 && b <= 0xd7) {
			return ((b - 0xd4) << 16) + (read(in) << 8) + read(in);
		}
		if (b == 'I') {
			return readBytes32(in);
		}
		throw new IOException("no compressed int: 0x" + Integer.toHexString(b));
	}

	public static void writeLong(@NotNull OutputStream out, long value) throws IOException {
		if (value >= -8 && value <= 15) {
			out.write((int) (0xe0 + value));
		} else if (value >= -2048 && value <= 2047) {
			out.write((int) (0xf8 + (value >> 8)));
			out.write((int) value);
		} else if (value >= -262144 && value <= 262143) {
			out.write((int) (0x3c + (value >> 16)));
			out.write((int) (value >> 8));
			out.write((int) value);
		} else if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
			out.write(0x59);
			writeBytes32(out, (int) value);
		} else {
			out.write('L');
			writeBytes32(out, (int) (value >> 32));
			writeBytes32(out, (int) value);
		}
	}

	public static long readNextLong(@NotNull InputStream in) throws IOException {
		int b = read(in);
		if (b >= 0xd8 && b <= 0xef) {
			return b - 0xe0;
		}
		// Since read returns at most 0xff, this covers the lead bytes 0xf0..0xff written for
		// -2048..2047.
		if (b >= 0xf0) {
			return ((b - 0xf8) << 8) + read(in);
		}
		if (b >= 0x38 && b <= 0x3f) {
			return ((b - 0x3c) << 16) + (read(in) << 8) + read(in);
		}
		if (b == 0x59) {
			return readBytes32(in);
		}
		if (b == 'L') {
			// The low word is masked so that its sign bit doesn't spread into the high 32 bits.
			return ((long) readBytes32(in) << 32) | (readBytes32(in) & 0xffffffffL);
		}
		throw new IOException("no compressed long: 0x" + Integer.toHexString(b));
	}

	public static void writeString(@NotNull OutputStream out, @NotNull String s) throws IOException {
		writeBytes(out, s.getBytes(StandardCharsets.UTF_8));
	}

	@NotNull
	public static String readString(@NotNull InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	public static void writeBytes(@NotNull OutputStream out, @NotNull byte[] bytes) throws IOException {
		writeInt(out, bytes.length);
		out.write(bytes);
	}

	@NotNull
	public static byte[] readBytes(@NotNull InputStream in) throws IOException {
		int length = readNextInt(in);
		byte[] bytes = in.readNBytes(length);
		// readNBytes returns fewer bytes only at end of stream, so a short array means the data
		// was cut off.
		if (bytes.length != length) {
			throw new EOFException();
		}
		return bytes;
	}

	private static void writeBytes32(@NotNull OutputStream out, int value) throws IOException {
		out.write(value >> 24);
		out.write(value >> 16);
		out.write(value >> 8);
		out.write(value);
	}

	private static int readBytes32(@NotNull InputStream in) throws IOException {
		// Big-endian; the first byte, shifted by 24, carries the sign.
		return (read(in) << 24) | (read(in) << 16) | (read(in) << 8) | read(in);
	}

	private static int read(@NotNull InputStream in) throws IOException {
		int b = in.read();
		// End of stream becomes EOFException so that -1 never enters the arithmetic above.
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}
}
