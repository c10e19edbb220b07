/*
 * Keeps the whole message body in one byte array. It hands the body out as that array, as a fresh
 * stream, or by writing it to a stream, and derives the length headers from the array's size.
 * Close does nothing.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.http.client.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A default ContentHandler which stores the message content as byte[].
 *
 *
 */
public class DefaultHTTPMessageContentHandler implements HTTPMessageContentHandler {

    private byte[] content;

    /**
     * Creates a message content handler which handles the content as byte[].
     *
     * @param content the content of the message
     */
    public DefaultHTTPMessageContentHandler(byte[] content) {
        this.content = content;
    }

    @Override
    public void fillHTTPHeader(HTTPHeader header) {
        // The content must not be null, since its length is read directly. For 10 bytes,
        // Content-Length becomes "10" and a missing Content-Type becomes "unknown"; for an empty
        // array, both headers are removed.
        int length = this.content.length;
        if (length > 0) {
            header.set("Content-Length", "" + length);
            if (header.get("Content-Type") == null) {
                header.set("Content-Type", "unknown");
            }
        } else {
            header.remove("Content-Length");
            header.remove("Content-Type");
        }
    }

    @Override
    public void fillRequestHeader(Request request) {
        int length = this.content.length;
        // Empty content sets no length on the client request.
        if (length > 0) {
            request.contentLength(length);
        }
    }

    @Override
    public byte[] getContent() {
        return this.content;
    }

    @Override
    public InputStream getContentStream() {
        // Each call returns a new stream from the start, so the body can be read more than once.
        return new ByteArrayInputStream(this.content);
    }

    @Override
    public void write(OutputStream stream) throws IOException {
        stream.write(this.content);
        // Flushes after the write, so the bytes reach the stream before the method returns.
        stream.flush();
    }

    @Override
    public void close() {
    }

    @Override
    public String logContent() {
        return "content size: " + this.content.length;
    }
}
