/*
 * Wraps a DirectoryPath as a value: equality, hash code and text form all come from the path
 * alone, so two instances made for the same path count as equal and can stand in for each other as
 * map or set keys.
 */
package com.calnolio.lisa.io.temporary;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Directory holding {@link TempFile}s.
 *
 * @see DefaultTempDirManager to create {@link TempDir}
 */
public final class TempDir
{
    private final DirectoryPath directoryPath;

    private TempDir(@NotNull DirectoryPath directoryPath)
    {
        this.directoryPath = directoryPath;
    }

    /**
     * The only way to create an instance, since the constructor is private.
     */
    @NotNull
    public static TempDir ofDirectory(@NotNull DirectoryPath directoryPath)
    {
        return new TempDir(directoryPath);
    }

    @NotNull
    public DirectoryPath getDirectoryPath()
    {
        return directoryPath;
    }

    /**
     * Converts through JdkFileBridge each time and turns its checked IOException into an
     * IllegalStateException, so callers declare nothing but can still fail at runtime.
     */
    @NotNull
    public String getDirectoryPathAsString()
    {
        try
        {
            return JdkFileBridge.toJdkPath(directoryPath).toString();
        } catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false.
        return o instanceof TempDir && directoryPath.equals(((TempDir) o).directoryPath);
    }

    @Override
    public int hashCode()
    {
        return directoryPath.hashCode();
    }

    @Override
    public String toString()
    {
        return "TempDir{" + directoryPath + '}';
    }
}
