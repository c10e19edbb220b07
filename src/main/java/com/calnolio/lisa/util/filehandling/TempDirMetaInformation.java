package com.calnolio.lisa.util.filehandling;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * A tuple, containing information about a temp-dir.
 *
 * <p/>Contains
 *
 * <ol>
 * <li>The {@link File},</li>
 * <li>and the two instances ({@link FileChannel} and {@link FileLock}),
 * that are used to lock tempdir directories.</li>
 * </ol>
 */
public class TempDirMetaInformation {

    /**
     * The channel and lock are kept alongside the directory so the lock can be released and the
     * channel closed later; this class only holds them.
     */
    private final File file;
    private final FileChannel fileChannel;
    private final FileLock fileLock;

    /**
     * No argument is checked; any of them may be null.
     */
    public TempDirMetaInformation(File file, FileChannel fileChannel, FileLock fileLock) {
        this.file = file;
        this.fileChannel = fileChannel;
        this.fileLock = fileLock;
    }

    public File getFile() {
        return file;
    }

    public FileChannel getFileChannel() {
        return fileChannel;
    }

    public FileLock getFileLock() {
        return fileLock;
    }
}
