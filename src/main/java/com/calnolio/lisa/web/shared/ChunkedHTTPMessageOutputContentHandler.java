/*
 * Writes a chunked HTTP body by running a ChunkExecutor that produces the content; getContent and
 * getContentStream refuse, because the handler only writes. By default the executor writes into a
 * stream buffer built from a ring buffer and a file buffer. A second task, handed to the execution
 * context, copies that buffer into the real output stream, and a latch makes write wait until the
 * copy ends. The context's security manager is attached to the calling thread for the whole of
 * write and detached afterwards.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.http.client.Request;
import com.calnolio.permission.UserSecurityManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import ln.application.Application;
import ln.base_io_old.IOService;
import ln.base_io_old.buffer.DoubleBufferedStreamBuffer;
import ln.base_io_old.buffer.FileBuffer;
import ln.base_io_old.buffer.RingBuffer;
import ln.base_io_old.buffer.StreamBuffer;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_log.Logger;

/**
 * A HTTPMessageContentHandler which writes chunk data.
 *
 */
public class ChunkedHTTPMessageOutputContentHandler implements HTTPMessageContentHandler {

    /**
     * Read once, when the class loads. When the property is true, the executor writes straight to
     * the output stream, with no buffer and no second task.
     */
    private static final boolean streamBufferDisabled = Boolean.getBoolean("http.read_facts.stream_buffer.disable");

    private final HTTPExecutionContext context;
    private final ChunkExecutor executor;

    /**
     * Creates a message content handler for a chunked http message
     *
     */
    public ChunkedHTTPMessageOutputContentHandler(ChunkExecutor executor, HTTPExecutionContext context) {
        this.executor = executor;
        this.context = context;
    }

    @Override
    public void fillHTTPHeader(HTTPHeader header) {
        header.set("Transfer-Encoding", "chunked");
    }

    @Override
    public void fillRequestHeader(Request request) {
        request.header("Transfer-Encoding", "chunked");
    }

    @Override
    public byte[] getContent() {
        throw new UnsupportedOperationException("chunked message handler is only for writing!");
    }

    @Override
    public InputStream getContentStream() {
        throw new UnsupportedOperationException("chunked message handler is only for writing!");
    }

    @Override
    public void write(OutputStream stream) throws IOException {

        UserSecurityManager sm = this.context.getSecurityManager();
        // Only a non-null manager is attached, and the finally block detaches only under the same
        // test, so attach and detach stay paired.
        if(sm != null){
            com.calnolio.permission.SecurityManager.attachSecurityManager(sm);
        }
        try {

            if (streamBufferDisabled) {
                this.executor.execute(stream);
            } else {

                // The file buffer gets its temp files from createTempFile in the application's
                // temp directory.
                StreamBuffer streamBuffer = new DoubleBufferedStreamBuffer(RingBuffer.createDefault(), FileBuffer.createFileBuffer(ChunkedHTTPMessageOutputContentHandler::createTempFile));

                CountDownLatch latch = new CountDownLatch(1);

                Runnable pipeWriter = () -> {
                    try {
                        IOService.get().copyStreams(streamBuffer.getInputStream(), stream, true, true, null);
                    } catch (IOException e) {
                        Logger.fatal(e);
                    } finally {
                        // Counting down in finally releases the waiting write even when the copy
                        // fails. A copy failure is only logged, so write still returns normally.
                        latch.countDown();
                    }
                };

                // Started before the executor runs, so the copy runs alongside the executor
                // filling the buffer.
                this.context.execute(pipeWriter);

                OutputStream responseStream = new BufferedOutputStream(streamBuffer.getOutputStream());
                try {
                    this.executor.execute(responseStream);
                } finally {
                    // Runs in finally, even when the executor throws, so the remaining buffered
                    // bytes are flushed and the buffer is closed before write waits on the copy.
                    try {
                        responseStream.close();
                    } finally {
                        streamBuffer.close();
                    }
                }

                try {
                    // An interrupt while waiting is rethrown as an IOException, and the thread's
                    // interrupt flag is not set again.
                    latch.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }

        } finally {
            if (sm != null) {
                com.calnolio.permission.SecurityManager.detachSecurityManager();
            }

        }

        // Reached only after the security manager is detached and, on the buffered path, after the
        // copy task has finished.
        stream.flush();
    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public String logContent() {
        return null;
    }

    /**
     * Supplies the body by writing to the given stream, which is either the raw output or the
     * buffer's stream, depending on the system property.
     */
    public interface ChunkExecutor {
        void execute(OutputStream stream) throws IOException;
    }

    private static File createTempFile(){
        try {
            return FileSupport.newTempFile(Application.getApplicationPaths().getTempDir(), "StreamBuffer", "tmp");
        } catch (IOException e) {
            // This method declares no checked exception, so an IOException from creating the file
            // is wrapped in an IllegalStateException.
            throw new IllegalStateException(e);
        }


    }
}
