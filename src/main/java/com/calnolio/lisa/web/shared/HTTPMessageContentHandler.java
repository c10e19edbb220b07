/*
 * Contract for a message body. A handler fills the content-related header fields before the header
 * is written. It supplies the body as bytes, a stream, a tunnel or direct writes, and gives a text
 * form for logging.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.http.client.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HTTPMessageContentHandler {
    /**
     * Fills the content related fields of the given header before it is written.
     */
    void fillHTTPHeader(HTTPHeader header);

    void fillRequestHeader(Request request);

    byte[] getContent();

    InputStream getContentStream() throws IOException;

    /**
     * Adapts getContentStream into a tunnel, turning its IOException into an unchecked
     * IllegalStateException so callers need no catch.
     */
    default RByteTunnel getContentTunnel() {
        try {
            return JdkIoBridge.asYdkRByteTunnel(
                    getContentStream(),
                    "http message content"
            );
        } catch (IOException e) {
            throw new IllegalStateException(
                    "message body could not be written to output!",
                    e
            );
        }
    }

    void write(OutputStream out) throws IOException;

    void close() throws IOException;

    String logContent();
}
