package com.calnolio.lisa.io.temporary;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lisa.io.temporary._internal.CleanupReport;
import com.calnolio.lisa.io.temporary._internal.CreatingOptions;
import com.calnolio.lisa.io.temporary._internal.DirectoryPathCleaner;
import com.calnolio.lisa.io.temporary._internal.FailedPath;
import com.calnolio.lisa.io.temporary._internal.FileNameCreator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the temporary directories and files of this program under one root directory in the system's temporary
 * directory, and removes them again on {@link #cleanup()}.
 */
public final class DefaultTempDirManager
{
    /**
     * Created on first use and guarded by the class lock of getInstance.
     */
    private static DefaultTempDirManager instance;

    private final TempDir root;

    private DefaultTempDirManager(@NotNull TempDir root)
    {
        this.root = root;
    }

    /**
     * The root directory is created on first use.
     */
    @NotNull
    public static synchronized DefaultTempDirManager getInstance() throws IOException
    {
        if (instance == null)
        {
            // A new directory with the prefix "lisa" in the system's default temporary directory,
            // so separate runs never share a root.
            Path dir = Files.createTempDirectory("lisa");
            instance = new DefaultTempDirManager(TempDir.ofDirectory(JdkFileBridge.toDirectoryPath(dir)));
        }
        return instance;
    }

    /**
     * @return a new empty directory with a generated name below the root
     */
    @NotNull
    public TempDir createTempSubDir() throws IOException
    {
        Path rootPath = JdkFileBridge.toJdkPath(root.getDirectoryPath());
        Path dir;
        // Draws generated names until one does not exist yet below the root.
        do
        {
            dir = rootPath.resolve(FileNameCreator.generateRandomFileName(8, 12));
        } while (Files.exists(dir));
        Files.createDirectories(dir);
        return TempDir.ofDirectory(JdkFileBridge.toDirectoryPath(dir));
    }

    /**
     * @param fileName the name of the file, <code>null</code> for a generated one; an existing file of that name is
     *                 reused
     * @return a plain file in the directory
     */
    @NotNull
    public TempFile createTempFile(@NotNull TempDir tempDir, String fileName) throws IOException
    {
        // A null name is passed on unchanged in the options.
        return createTempFile(tempDir, CreatingOptions.create().useName(fileName));
    }

    /**
     * @return a file in the directory, encrypted if the options say so
     */
    @NotNull
    public TempFile createTempFile(@NotNull TempDir tempDir, @NotNull CreatingOptions options) throws IOException
    {
        return TempFileFactory.create(tempDir, options);
    }

    /**
     * Deletes the root directory with everything below it; a later use creates it again.
     *
     * @return the directories that could not be cleaned
     */
    @NotNull
    public CleanupReport cleanup()
    {
        CleanupReport report = new CleanupReport();
        // The contents are removed first, so the directory is empty when it is itself deleted.
        DirectoryPath dir = root.getDirectoryPath();
        try
        {
            DirectoryPathCleaner.cleanDirectory(dir);
            dir.deleteIfExists();
        } catch (IOException e)
        {
            // A failure in either step is reported for the root instead of being thrown, so the
            // method always returns a report.
            report.addFail(FailedPath.ofFailedDir(root, e));
        }
        return report;
    }
}
