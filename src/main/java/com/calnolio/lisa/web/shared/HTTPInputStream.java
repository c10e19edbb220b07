/*
 * Wraps a byte stream so that HTTP lines and body bytes can be read from it, with optional
 * progress reporting. readLine treats "\r\n", a lone "\r" and "\n" each as one line end. To do
 * this it reads one byte ahead after a '\r' and parks it in pushedBack, and both read methods hand
 * that byte out before touching the source. With a listener set, reads count bytes and call it
 * whenever the running total reaches a multiple of its step size.
 */
package com.calnolio.lisa.web.shared;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ln.base_util.EncodingUtil;

import org.jetbrains.annotations.NotNull;

public class HTTPInputStream extends InputStream {
    private InputStream source;
    private int pushedBack = -1; // byte read ahead after a '\r', -1 if none
	private HTTPProgressListener progressListener;
	private int stepBytes;
	private int unreportedBytes;
	private byte[] stepBuffer;

    public HTTPInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public void mark(int readLimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int available() throws IOException {
        // Counts the parked look-ahead byte, since it is readable without touching the source.
        int bytes = source.available();
        if(pushedBack != -1)
            bytes++;

        return bytes;
    }

    // reads up to a line end ("\n", "\r\n" or a lone "\r"), the line end is not returned
    @NotNull
    public String readLine() throws IOException {
    	ByteArrayOutputStream buffer = new ByteArrayOutputStream(100);
    	while (true) {
    		int b = readNormalizedByte();
    		// EOF before a line end is an error even when part of a line was read; the partial
    		// text goes into the message.
    		if (b == -1) {
    			String read = EncodingUtil.fromByteArrayUTF8(buffer.toByteArray());
    			throw new IOException("Unexpected EOF while readLine(), already read " + read.length() + " String: " + read);
    		}

    		if (b == '\n')
    			return EncodingUtil.fromByteArrayUTF8(buffer.toByteArray());

    		buffer.write(b);
    	}
    }

    /**
     * For example, "a\r\nb" yields 'a', '\n', 'b'. For "a\rb", the 'b' read after '\r' is parked
     * and returned next. If EOF follows '\r', pushedBack becomes -1, so nothing is parked.
     */
    private int readNormalizedByte() throws IOException {
    	int b = read();
    	if (b != '\r')
    		return b;

    	b = read();
    	if (b != '\n')
    		pushedBack = b;

    	return '\n';
    }

	@Override
	public int read() throws IOException {
        int b;

		if (pushedBack != -1) {
			b = pushedBack;
			pushedBack = -1;
		} else
            b = source.read();

		// EOF and reads without a listener are not counted.
		if ((b == -1) || (progressListener == null))
			return b;

		stepBytes++;
		unreportedBytes++;
		// With step size 1024, the 1024th byte triggers progressMade(1024, 1024), and
		// unreportedBytes restarts from zero.
		if ((stepBytes % progressListener.getStepSize()) == 0) {
			progressListener.progressMade(unreportedBytes, stepBytes);
			unreportedBytes = 0;
		}

		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// A parked byte is returned alone as a one-byte read, whatever len is; going through
		// read() keeps it counted.
		if ((pushedBack != -1) && (len > 0)) {
			b[off] = (byte) read();
			return 1;
		}

		if (progressListener == null)
			return source.read(b, off, len);

		int totalReadBytes = 0;
		// After the first chunk, the loop continues only while the source reports available bytes,
		// so at most the first source read blocks.
		while ((totalReadBytes < len) && ((totalReadBytes == 0) || (source.available() > 0))) {
			// Sizes the chunk to end at the next step boundary. For example, with step 1000,
			// stepBytes 2300 and len 5000, min(5000, 1000 - 300) = 700.
			int stepReadBytes = Math.min(len - totalReadBytes, progressListener.getStepSize() - (stepBytes % progressListener.getStepSize()));
			stepReadBytes = source.read(stepBuffer, 0, stepReadBytes);
			// EOF in the middle of a call returns the bytes already copied in that call; -1 is
			// returned only if none were copied.
			if (stepReadBytes == -1)
				return (totalReadBytes > 0) ? totalReadBytes : -1;

			System.arraycopy(stepBuffer, 0, b, off + totalReadBytes, stepReadBytes);
			stepBytes += stepReadBytes;
			totalReadBytes += stepReadBytes;

			// Reports only the size of this chunk as the current amount.
			if ((stepBytes % progressListener.getStepSize()) == 0)
				progressListener.progressMade(stepReadBytes, stepBytes);
		}

		return totalReadBytes;
	}

	/**
	 * The listener must be non-null with a positive step size, because the step size is both the
	 * buffer length and the modulo divisor. Resets stepBytes but not unreportedBytes.
	 */
	void setProgressListener(HTTPProgressListener progressListener) {
		this.progressListener = progressListener;
		stepBytes = 0;
		stepBuffer = new byte[progressListener.getStepSize()];
	}
}
