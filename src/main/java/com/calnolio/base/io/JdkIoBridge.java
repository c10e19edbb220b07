package com.calnolio.base.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.base.io.bytes.WByteTunnel;

import org.jetbrains.annotations.NotNull;

/**
 * Views of byte tunnels as the JDK's streams and back.
 */
public final class JdkIoBridge {

	private JdkIoBridge() {
	}

	@NotNull
	public static InputStream asJdkInputStream(@NotNull RByteTunnel tunnel) {
		return new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				return tunnel.read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return len == 0 ? 0 : tunnel.read(b, off, len);
			}

			@Override
			public void close() throws IOException {
				tunnel.close();
			}
		};
	}

	@NotNull
	public static OutputStream asJdkOutputStream(@NotNull WByteTunnel tunnel) {
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				tunnel.write(new byte[] {(byte) b}, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				tunnel.write(b, off, len);
			}

			@Override
			public void flush() throws IOException {
				tunnel.flush();
			}

			@Override
			public void close() throws IOException {
				tunnel.close();
			}
		};
	}

	/**
	 * @param description what the stream reads, for messages
	 */
	@NotNull
	public static RByteTunnel asYdkRByteTunnel(@NotNull InputStream in, @NotNull String description) {
		return new RByteTunnel() {
			@Override
			public int read(@NotNull byte[] buffer, int offset, int len) throws IOException {
				return in.read(buffer, offset, len);
			}

			@Override
			public void close() throws IOException {
				in.close();
			}

			@Override
			public String toString() {
				return description;
			}
		};
	}

	/**
	 * @param description what the stream writes, for messages
	 */
	@NotNull
	public static WByteTunnel asYdkWByteTunnel(@NotNull OutputStream out, @NotNull String description) {
		return new WByteTunnel() {
			@Override
			public void write(@NotNull byte[] buffer, int offset, int len) throws IOException {
				out.write(buffer, offset, len);
			}

			@Override
			public void flush() throws IOException {
				out.flush();
			}

			@Override
			public void close() throws IOException {
				out.close();
			}

			@Override
			public String toString() {
				return description;
			}
		};
	}
}
