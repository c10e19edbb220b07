package com.calnolio.lisa.util.filehandling;

import com.calnolio.lisa.ui.UIContext;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the {@link TempFile}s of the running program in a directory of its own below the application's temp
 * directory. The directory is locked while the program runs; directories that no running program locks are left over
 * from earlier runs and are deleted at the start.
 */
public class TempDirManager extends AbstractApplicationComponent {

    private static final ApplicationComponentID APPLICATION_COMPONENT_ID =
        ApplicationComponentID.createWithApplicationComponentClass(TempDirManager.class);
    private static final String LOCK_FILE_NAME = ".lock";

    /** The temp files by their name. */
    private final Map<String, TempFile> tempFiles = new LinkedHashMap<>();
    private TempDirMetaInformation tempDir;

    protected TempDirManager() {
    }

    public static ApplicationComponentBuilder createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder(APPLICATION_COMPONENT_ID, false, TempDirManager::new);
    }

    public static boolean isAvailable() {
        return Application.isComponentAvailable(APPLICATION_COMPONENT_ID);
    }

    public static TempDirManager getInstance() {
        return (TempDirManager) Application.getApplicationComponent(APPLICATION_COMPONENT_ID);
    }

    /**
     * Creates the file of the temp file in the temp directory, under its name or, if it has none, under a new one.
     */
    public synchronized void createTempFile(@NotNull TempFile tempFile) {
        // A name that is already in use gives the existing file again, since createNewFile leaves
        // an existing file as it is; the map then keeps only the later temp file under that name.
        String name = tempFile.hasName() ? tempFile.getName() : UUID.randomUUID() + ".tmp";
        File file = new File(tempDir.getFile(), name);
        try {
            // The result of createNewFile is ignored: false only means that the file already
            // exists, which is accepted.
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the temp file " + file, e);
        }
        tempFile.setFile(file);
        tempFiles.put(name, tempFile);
    }

    /**
     * Deletes the file of the temp file; the temp file counts as cleaned afterwards.
     */
    public synchronized void deleteTempFile(@NotNull TempFile tempFile) {
        File file = tempFile.getFile();
        // A failed delete is reported only if the file is still there, so a file that is already
        // gone causes no warning.
        if (file != null && !file.delete() && file.exists()) {
            Logger.warning((Data) Text.valueOf("Cannot delete the temp file " + file));
        }
        // The temp file is detached and dropped even when its file could not be deleted; the
        // directory is deleted at stop anyway.
        tempFile.setFile(null);
        tempFiles.values().remove(tempFile);
    }

    /**
     * @return the file of the temp file with the name, or null if there is none
     */
    @Nullable
    public synchronized File getFile(String name) {
        TempFile tempFile = tempFiles.get(name);
        return tempFile == null ? null : tempFile.getFile();
    }

    /**
     * Called when the last frame closes: each temp file changed since it was last sampled offers to upload its
     * changes, then all are unlocked and deleted.
     */
    public void handleTempFiles(UIContext context) {
        // The copy is taken under the monitor, and the loop runs without it. Dialogs then do not
        // block other callers, and deleteTempFile can change the map during the loop.
        List<TempFile> files;
        synchronized (this) {
            files = new ArrayList<>(tempFiles.values());
        }
        for (TempFile tempFile : files) {
            if (tempFile.refreshModificationState()) {
                tempFile.promptUploadFileDialog(context);
            }
            // Unlocked before it is deleted, so the delete runs on a file no longer held.
            tempFile.unlock(context);
            deleteTempFile(tempFile);
        }
    }

    @Override
    protected void executeStart() {
        File parent = Application.getApplicationPaths().getTempDir();
        parent.mkdirs();
        // Only subdirectories are looked at. listFiles gives null if the parent cannot be listed,
        // and then nothing is cleaned.
        File[] leftOver = parent.listFiles(File::isDirectory);
        if (leftOver != null) {
            for (File dir : leftOver) {
                // This runs before this run's own directory exists, so the directory of this run
                // is never among those deleted.
                deleteIfUnlocked(dir);
            }
        }
        File dir = new File(parent, UUID.randomUUID().toString());
        dir.mkdirs();
        // The lock and its channel stay open until executeStop, because closing the channel would
        // release the lock.
        tempDir = lock(dir);
    }

    @Override
    protected void executePrepareStop() {
    }

    @Override
    protected void executeStop() {
        // Copied because deleteTempFile removes entries from the map.
        for (TempFile tempFile : new ArrayList<>(tempFiles.values())) {
            deleteTempFile(tempFile);
        }
        // Released before the directory is deleted, because the lock file lies inside it and its
        // channel is still open.
        unlock(tempDir);
        FileUtil.deleteDirectory(tempDir.getFile());
    }

    private static void deleteIfUnlocked(File dir) {
        TempDirMetaInformation information = lock(dir);
        // A null lock means another program, or this one, holds the directory, so it is kept.
        if (information.getFileLock() != null) {
            unlock(information);
            // The lock file is closed first so that it can be deleted with the directory.
            FileUtil.deleteDirectory(dir);
        } else {
            unlock(information);
        }
    }

    /**
     * Locks the directory through its lock file.
     *
     * @return the directory with the channel and lock of its lock file; without a lock if another program holds it
     */
    private static TempDirMetaInformation lock(File dir) {
        try {
            // "rw" creates the lock file if it is missing, so even an unused leftover directory
            // gets one before it is deleted.
            FileChannel channel = new RandomAccessFile(new File(dir, LOCK_FILE_NAME), "rw").getChannel();
            try {
                return new TempDirMetaInformation(dir, channel, channel.tryLock());
            } catch (OverlappingFileLockException e) {
                return new TempDirMetaInformation(dir, channel, null);
            }
        } catch (IOException e) {
            // Without a channel there is no lock, so a directory that cannot be opened counts as
            // in use and is kept.
            return new TempDirMetaInformation(dir, null, null);
        }
    }

    private static void unlock(TempDirMetaInformation information) {
        try {
            FileLock fileLock = information.getFileLock();
            if (fileLock != null) {
                fileLock.release();
            }
            if (information.getFileChannel() != null) {
                information.getFileChannel().close();
            }
        } catch (IOException e) {
            Logger.warning((Data) Text.valueOf("Cannot unlock the temp directory " + information.getFile()));
        }
    }
}
