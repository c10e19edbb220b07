package com.calnolio.lisa.web.shared;

import com.calnolio.http.client.Request;
import com.calnolio.lisa.io.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_log.Logger;

/**
 * A HTTPMessageContentHandler which reads chunk data.<br> Parts of this content may only be accessed in the order of fillHTTPHeader, (getContent() |
 * getContentStream()), close().
 *
 *
 */
public class ChunkedHTTPMessageInputContentHandler implements HTTPMessageContentHandler {

    private final InputStream chunkStream;
    private boolean streamUsed = false;
    private byte[] content = null;

    /**
     * Creates a message content handler, the message contents are read as chunk data
     *
     * @param stream the stream from which the chunk data is read
     */
    public ChunkedHTTPMessageInputContentHandler(HTTPInputStream stream) {
        this.chunkStream = new ChunkReader(stream);
    }

    @Override
    public void fillHTTPHeader(HTTPHeader header) {
        header.set("Transfer-Encoding", "chunked");
    }

    @Override
    public void fillRequestHeader(Request request) {
        request.header("Transfer-Encoding", "chunked");
    }

    /**
     * return the raw content, must be called before close is called
     *
     * @return the unpacked content
     */
    @Override
    public byte[] getContent() {
        // The content is read once and cached, so later calls return the same array even though
        // the stream is used up.
        if (content != null) {
            return content;
        }
        try {
            // This goes through getContentStream and so marks the stream as used; calling
            // getContentStream afterwards throws.
            content = IOUtil.inputStreamToByteArray(getContentStream());
        } catch (IOException e) {
            Logger.fatal(e);
            // On a read failure an empty array is cached, so callers see empty content rather than
            // an exception.
            content = new byte[0];
        }
        return content;
    }

    /**
     * Gets an input stream from which the content can be read. <b>Calling this method prohibits further calls to the getContent() method.</b>
     *
     * @return an InputStream that can be used to retrieve the content of the message.
     * @throws IllegalStateException if getContent() has already been called before this method.
     */
    @Override
    public InputStream getContentStream() {
        if(this.streamUsed){
            throw new IllegalStateException("input stream was already used!");
        }
        streamUsed = true;
        return this.chunkStream;
    }

    @Override
    public void write(OutputStream stream) throws IOException {
        throw new UnsupportedOperationException("chunked message handler is only for reading!");
    }

    @Override
    public void close() throws IOException {
        this.chunkStream.close();
    }

    @Override
    public String logContent() {
        // Reports 0 until getContent has run, because content read only through the stream is
        // never counted.
        return "content size: " + (this.content == null ? 0 : this.content.length);
    }

    private static class ChunkReader extends InputStream {

        private final HTTPInputStream source;
        private int chunkRemaining = 0;
        private boolean finished = false;

        private ChunkReader(HTTPInputStream source) {
            this.source = source;
        }

        @Override
        public int read() throws IOException {
            if (this.finished) {
                return -1;
            }
            // A zero remainder means the previous chunk has been consumed and the next size line
            // must be read first.
            if (chunkRemaining == 0) {
                this.chunkRemaining = readChunkSize();
                // A size of zero marks the last chunk; it is followed by a closing CRLF, which is
                // skipped here.
                if (chunkRemaining == 0) {
                    //skip the two bytes of the final line break
                    this.source.read();
                    this.source.read();
                    this.finished = true;
                    return -1;
                }
            }
            if (chunkRemaining > 0) {
                int read = source.read();
                // The count is reduced before the EOF check, but an EOF throws in either case.
                --chunkRemaining;
                if (read == -1) {
                    throw new IOException("unexpected EOF while reading chunk!");
                }
                return read;
            }
            // Reached only if a size below zero got through, which readChunkSize allows only for
            // -1.
            throw new IllegalStateException("snh: negative remaining chunk size!");
        }

        /**
         * Reads one size line as hex, with CR dropped and LF ending it; for example "1a\r\n" gives
         * 26.
         */
        private int readChunkSize() throws IOException {
            StringBuilder b = new StringBuilder();
            while (true) {
                int read = source.read();
                if (read == -1) {
                    throw new IOException("unexpected EOF!");

                } else if (read == '\n') {
                    try {
                        // An empty line, such as the CRLF after a chunk's data, is skipped and the
                        // next line is read instead.
                        if (b.length() == 0) {
                            continue;
                        }
                        int chunkSize = Integer.parseInt(b.toString(), 16);
                        // Values of -2 or lower are rejected, and -1 is let through to read(),
                        // which rejects it.
                        if (chunkSize < -1) {
                            throw new IOException("invalid chunkSize!");
                        }
                        return chunkSize;
                    } catch (NumberFormatException e) {
                        throw new IOException("invalid chunkSize: " + b.toString());
                    }
                } else if (read != '\r') {
                    b.append((char) read);
                }
            }
        }
    }
}
