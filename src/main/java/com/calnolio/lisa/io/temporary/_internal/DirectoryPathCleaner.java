package com.calnolio.lisa.io.temporary._internal;

import com.calnolio.base.collection.set.WSet;
import com.calnolio.base.io.sugar.IoIterable;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.FileSystemPath;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Clean directory and delete files and directories from directory.
 */
public class DirectoryPathCleaner
{
    private DirectoryPathCleaner()
    {
    }

    private enum PathKind
    {
        FILE,
        DIRECTORY
    }

    /**
     * FileSystemPath is unknown type (file or directory)
     * Subdirectories are cleaned recursively and deleted if they are empty afterwards.
     * Collect to set all files.
     * Iterate to set and delete each file.
     * <p>
     * The given directory itself is not deleted.
     *
     * @param directoryPath {@link DirectoryPath}-delegate which will be cleaned up.
     * @throws IOException if {@link FilePath}} could not be deleted.
     */
    public static void cleanDirectory(@NotNull DirectoryPath directoryPath) throws IOException
    {
        // A missing directory is a no-op rather than an error.
        if (!directoryPath.exists())
        {
            return;
        }

        // Files are first collected and deleted only after the listing is closed, so the directory
        // is not changed while it is being iterated.
        WSet<FilePath> filePathSet = WSet.of();
        try (IoIterable<FileSystemPath> childrenDirectories = directoryPath.children())
        {
            childrenDirectories.forEach(it ->
            {
                if (it.isExistingDirectory())
                {
                    DirectoryPath currentDir = it.toExistingDirectoryPath();
                    // Subdirectories are cleaned depth first; one that stays non-empty, for
                    // example because some file survived, is kept rather than failing the whole
                    // run.
                    cleanDirectory(currentDir);
                    if (currentDir.isEmpty())
                    {
                        currentDir.deleteIfExists();
                    }
                } else  if (it.isExistingFile())
                {
                    filePathSet.inject(it.toExistingFilePath());
                }
            });
        }

        for(FilePath file:filePathSet) {
            file.deleteIfExists();
        }
    }
}
