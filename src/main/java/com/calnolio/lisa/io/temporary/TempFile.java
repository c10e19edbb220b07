/*
 * Wraps a FilePath with its parent TempDir and a snapshot of modification time and size, and
 * leaves opening read and write tunnels to subclasses. The constructor records the snapshot, and
 * hasFileChanged compares fresh readings against it, moving it forward whenever it reports a
 * change. Equality uses the absolute path string. Deletion is package-private, so the file is
 * removed only from code in this package.
 */
package com.calnolio.lisa.io.temporary;

import com.calnolio.base.io.OpenTunnelFailedException;
import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.base.io.bytes.WByteTunnel;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Temporary file. Helper class which based on {@link FilePath} object.
 * You could use this class as wrapper for files in plain text and for encrypted files.
 *
 * @see TempFileFactory to create {@link TempFile}
 */
public abstract class TempFile
{
    private final TempDir                           parent;
    private final FilePath                          filePathDelegate;
    /**
     * Modification time in milliseconds from the last snapshot; stays 0 if it could not be read.
     */
    private       long                              lastTimeChanged;
    /**
     * Size in bytes from the last snapshot; stays 0 if it could not be read.
     */
    private       long                              lastSize;

    TempFile(@NotNull FilePath filePathDelegate, TempDir parent)
    {
        super();
        this.filePathDelegate = filePathDelegate;

        // A root path gets no parent, whatever TempDir was passed.
        if (filePathDelegate.isRoot())
        {
            this.parent = null;
        } else
        {
            this.parent = parent;
        }

        // Taken here so the first hasFileChanged call compares against the file's state at
        // construction.
        snapshot();
    }

    public boolean exists()
    {
        boolean hasThrown = false;
        try
        {
            return filePathDelegate.exists();
        } catch (IOException ignored)
        {
            hasThrown = true;
        }

        // Reached only after exists() threw, so an unreadable path reports false instead of
        // propagating the error.
        return !hasThrown;
    }

    /**
     * Same check as exists, but the IOException reaches the caller.
     */
    public boolean existsAndThrow() throws IOException
    {
        return filePathDelegate.exists();
    }

    /**
     * Refers to {@link TempDir}.
     *
     * @return directory where file is located
     */
    @Nullable
    public TempDir getParent()
    {
        return parent;
    }

    /**
     * {@link WByteTunnel} to perform writable operations.
     *
     * @return {@link WByteTunnel}
     * @throws OpenTunnelFailedException
     */
    @NotNull
    public abstract WByteTunnel createWritableByteTunnel() throws OpenTunnelFailedException;

    /**
     * {@link RByteTunnel} to perform readable operations.
     *
     * @return {@link RByteTunnel}
     * @throws OpenTunnelFailedException
     */
    @NotNull
    public abstract RByteTunnel createReadableByteTunnel() throws OpenTunnelFailedException;

    /**
     * Files name.
     *
     * @return file name
     */
    public String getFileName()
    {
        return filePathDelegate.name();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TempFile tempFile = (TempFile) o;

        // Two objects of the same subclass for the same absolute path are equal; a failed path
        // conversion surfaces here as IllegalStateException.
        return Objects.equals(getFilePathAsString(), tempFile.getFilePathAsString());
    }

    @Override
    public int hashCode()
    {

        return Objects.hash(filePathDelegate);
    }

    /**
     * Wrapped delegate for file to be temporary.
     *
     * @return {@link FilePath} object.
     */
    @NotNull
    public FilePath getFilePath()
    {
        return filePathDelegate;
    }

    @NotNull
    public String getFilePathAsString()
    {
        try
        {
            // Path conversion errors are rethrown unchecked, so callers such as equals and
            // FailedPath need not handle IOException.
            return JdkFileBridge.toJdkPath(filePathDelegate).toAbsolutePath().toString();
        } catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasFileChanged() throws IOException
    {
        long lastModifiedFile = lastModifiedMillis();
        long modifiedFileSize = filePathDelegate.length();

        // A time below 1 means the snapshot failed; adopting the current time makes this call
        // compare sizes only. Example: snapshot failed leaving time 0 and size 0, the file now has
        // time 1000 and size 50, so time becomes 1000, sizes differ, the call returns true and
        // stores 50; a repeat call with no change returns false.
        if (lastTimeChanged < 1)
        {
            lastTimeChanged = lastModifiedFile;
        }

        if (lastTimeChanged == lastModifiedFile && lastSize == modifiedFileSize)
        {
            return false;
        } else
        {
            // Both values move the baseline, so one change is reported only once.
            lastSize = modifiedFileSize;
            lastTimeChanged = lastModifiedFile;
            return true;
        }
    }

    @Override
    public String toString()
    {
        return "TempFile{" +
                "parent=" + parent.getDirectoryPathAsString() +
                ", filePathDelegate=" + filePathDelegate +
                ", lastTimeChanged=" + lastTimeChanged +
                '}';
    }

    void delete() throws IOException
    {
        filePathDelegate.deleteIfExists();
    }

    private long lastModifiedMillis() throws IOException
    {
        // NOFOLLOW_LINKS reads the time of a symbolic link itself rather than its target.
        return Files.getLastModifiedTime(JdkFileBridge.toJdkPath(filePathDelegate), LinkOption.NOFOLLOW_LINKS)
                    .toMillis();
    }

    private void snapshot()
    {
        try
        {
            // A failure leaves the field at 0, which hasFileChanged treats as an unknown time.
            lastTimeChanged = lastModifiedMillis();
        } catch (IOException ignored)
        {
            // Return 0L if any problems with file
        }

        try
        {
            lastSize = filePathDelegate.length();
        } catch (IOException ignored)
        {
        }
    }
}
