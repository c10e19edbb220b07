package com.calnolio.lisa.io.temporary._internal;

import com.calnolio.lisa.io.temporary.TempDir;
import com.calnolio.lisa.io.temporary.TempFile;

import java.io.IOException;
import java.util.Objects;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;

/**
 * Data model represents {@link TempFile} path which could not deleted.
 */
public class FailedPath
{
    private final TempFile      file;
    private final TempDir       dir;
    private final IOException   cause;

    /**
     * Exactly one of file and dir is expected to be non-null; the factory methods guarantee this.
     */
    private FailedPath(TempFile file, TempDir dir, IOException cause)
    {
        this.file = file;
        this.dir = dir;
        this.cause = cause;
    }

    /**
     * Create {@link FailedPath} with {@link TempFile} as delegate and {@link IOException}.
     * Create model represented fail file.
     *
     * @param tempFile  {@link TempFile} which could not be removed
     * @param cause     {@link IOException} which hold reason why file could not be removed
     * @return          ptr to generated {@link FailedPath} model with not removed {@link TempFile} and cause
     */
    public static FailedPath ofFailedFile(@NotNull TempFile tempFile, @NotNull IOException cause)
    {
        return new FailedPath(tempFile, null, cause);
    }

    /**
     * Create {@link FailedPath} with {@link TempDir} as delegate and {@link IOException}.
     * Create model represented fail directory.
     *
     * @param tempDir   {@link TempDir} which could not be removed
     * @param cause     {@link IOException} which hold reason why direcotry could not be removed
     * @return          ptr to generated {@link FailedPath} model with not removed {@link TempDir} and cause
     */
    public static FailedPath ofFailedDir(@NotNull TempDir tempDir, @NotNull IOException cause)
    {
        return new FailedPath(null, tempDir, cause);
    }

    @NotNull
    public Text getErrorMessage()
    {
        // Builds a VarChar and converts it to Text; the message names the absolute path and the
        // exception's message, which may be "null".
        if (dir == null && file != null)
        {
            return Text.TYPE.convert((Data) VarChar.valueOf("Failed to delete file " + file.getFilePathAsString()
                                + " cause " + cause.getMessage()));
        }

        if (file == null && dir != null)
        {
            return Text.TYPE.convert((Data) VarChar.valueOf("Failed to delete directory " + dir.getDirectoryPathAsString() +
                                " cause " + cause.getMessage()));
        }

        // Reachable only if both references are set or both are null, which the factory methods
        // never produce.
        throw new IllegalStateException("Should not happen. " +
                                        "FailedPath object should be contains not null file or directory reference. " +
                                        "See creating methods.");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || !(getClass().equals(o.getClass())))
        {
            return false;
        }

        FailedPath that = (FailedPath) o;

        if (!Objects.equals(file, that.file))
        {
            return false;
        }

        if (!Objects.equals(dir, that.dir))
        {
            return false;
        }

        // The cause is compared with equals, which for exceptions usually means identity, so two
        // failures on the same path with distinct exceptions are not equal.
        return cause.equals(that.cause);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(file, dir, cause);
    }
}
