/*
 * Builds a TempFile inside a TempDir from CreatingOptions: the encrypt flag selects an
 * EncryptedTempFile or a DefaultTempFile, and both go through resolvePath, so the file exists on
 * disk before the object is returned. A null name yields a file with a directory-generated name; a
 * given name reuses an existing file or creates it.
 */
package com.calnolio.lisa.io.temporary;

import com.calnolio.base.crypto.Key128;
import com.calnolio.file.FilePath;
import com.calnolio.lisa.io.temporary._internal.CreatingOptions;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Create {@link TempFile} based on param passed to constructor {@link TempDir}.
 * You can provide filename. Otherwise a temp file with a generated name is created.
 */
class TempFileFactory
{
    private TempFileFactory()
    {
    }

    static TempFile create(TempDir tempDir, CreatingOptions creatingOptions) throws IOException
    {
        TempFile tempFile;

        if (creatingOptions.encrypt())
        {
            tempFile = createEncrypted(tempDir, creatingOptions.getKey128(), creatingOptions.getFileName());
        } else
        {
            tempFile = createPlain(tempDir, creatingOptions.getFileName());
        }
        return tempFile;
    }

    private static TempFile createPlain(TempDir tempDir, String fileName) throws IOException
    {
        final FilePath path     = resolvePath(tempDir, fileName);

        return new DefaultTempFile(path, tempDir);
    }

    private static TempFile createEncrypted(TempDir tempDir, Key128 key128, String fileName) throws IOException
    {
        final FilePath          path    = resolvePath(tempDir, fileName);
        final EncryptedTempFile file;

        // Without a key the file gets a random one, and its content can be decrypted through the
        // returned object.
        if (key128 != null)
        {
            file = new EncryptedTempFile(path, tempDir, key128);
        } else
        {
            file = new EncryptedTempFile(path, tempDir);
        }

        return file;
    }

    @NotNull
    private static FilePath resolvePath(TempDir tempDir, String fileName) throws IOException
    {
        FilePath    path    = null;

        if (fileName == null)
        {
            // No name given, so the directory creates a file with a generated name.
            path = tempDir.getDirectoryPath().createTempFile();
        } else
        {
            path = tempDir.getDirectoryPath().filePathOf(fileName);

            // An existing file with this name is kept as it is rather than recreated.
            if (!path.exists())
            {
                path.create();
            }
        }

        return path;
    }
}
