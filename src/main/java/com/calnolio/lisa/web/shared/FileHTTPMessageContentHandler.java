package com.calnolio.lisa.web.shared;

import com.calnolio.http.client.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_io_old.IOService;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_log.Logger;

/**
 * A ContentHandler which stores the message content in a file.
 *
 *
 */
public class FileHTTPMessageContentHandler implements HTTPMessageContentHandler {

    private File file;

    private boolean deleteOnClose;

    /**
     * Creates a message content handler which stores the content in a file.
     *
     * @param file the file on which the content is stored
     */
    public FileHTTPMessageContentHandler(File file) {
        this(file, false);
    }

    /**
     * Creates a message content handler which stores the content in a file.
     *
     * @param file          the file on which the content is stored
     * @param deleteOnClose true if the file should be deleted on close, false if not
     */
    public FileHTTPMessageContentHandler(File file, boolean deleteOnClose) {
        this.file = file;
        this.deleteOnClose = deleteOnClose;
    }

    @Override
    public void fillHTTPHeader(HTTPHeader header) {
        // File.length() returns 0 for a missing file, so the else branch is never taken and a
        // missing file reports length 0.
        long length = this.file.length();
        if (length >= 0) {
            header.set("Content-Length", "" + length);
            String headerContentType = header.get("Content-Type");
            // Only octet-stream responses get an attachment disposition, which uses the file name.
            if ("application/octet-stream".equals(headerContentType)) {
                header.set("Content-Disposition", "attachment; filename=\"" + this.file.getName() + "\"");
            }
            if (headerContentType == null) {
                header.set("Content-Type", "unknown");
            }
        } else {
            header.remove("Content-Length");
            header.remove("Content-Type");
        }
    }

    @Override
    public void fillRequestHeader(Request request) {
        long length = this.file.length();
        if (length >= 0) {
            request.contentLength(length);
            // Requests always carry the attachment disposition, whatever the content type.
            request.header("Content-Disposition", "attachment; filename=\"" + this.file.getName() + "\"");
        }
    }

    @Override
    public byte[] getContent() {
        // Logs at fatal level on every call, but the whole file is still loaded and returned.
        Logger.fatal((Data) Text.valueOf("should not be could, please show JaneD!"));
        try {
            return FileSupport.loadBytes(this.file);
        } catch (IOException e) {
            Logger.fatal(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public InputStream getContentStream() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(OutputStream stream) throws IOException {
        // The file stream and the target stream are both closed after the copy.
        IOService.get().copyAndCloseStreams(new FileInputStream(this.file), stream);
    }

    @Override
    public void close() {
        if (this.deleteOnClose) {
            // The result of delete is ignored, so a failed delete goes unnoticed.
            this.file.delete();
        }
    }

    @Override
    public String logContent() {
        return "content size: " + this.file.length();
    }
}
