package com.calnolio.lisa.util.filehandling;

import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lisa.ui.UIContext;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ln.base_io_old.util.filehandling.FileSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A proxy object to delay the creation of a temporary file, until the file is actually 
 * needed.
 * 
 * <p/>Provides a value of the time of last modification, which can be used to detect 
 * changes on the file.
 * 
 * <p/>The name is stored as an 
 * {@link ln.base_io_old.util.filehandling.FileSupport#enhanceFileName(String) enhanced file name}.
 */
public abstract class TempFile {

    private static final long UNSET_TIME = -1l;

    /**
     * Name for which the {@link #file} is created.
     */
    private String name;

    /**
     * The file. {@code null} till created.
     */
    private File file;

    private boolean cleaned;

    /**
     * Synchronizes a download and execute.
     */
    private final Lock downloadAndExecuteLock = new ReentrantLock();

    /**
     * Modification date of the file after last creation. <br/>
     * Can be used for comparison.
     */
    private long lastModificationDate = UNSET_TIME;

    /**
     * @param fileName
     *            the name assigned to the temp file when stored to the temp directory. May be null.
     */
    public TempFile(final String fileName) {
        // A null name stays null and is not enhanced, so hasName() reports false for it.
        super();
        if (fileName != null) {
            this.name = FileSupport.enhanceFileName(fileName);
        } else {
            this.name = null;
        }
    }

    protected abstract boolean promptUploadFileDialog(@NotNull final UIContext context);

    protected abstract boolean uploadCancelled();

    protected abstract boolean reopenIfUploadFails();

    protected abstract void unlock(final UIContext context);

    /**
     * Returns the name used to create the temp file, without prefix. This name may differ from the file name of the
     * underlying temp-dir file.
     *
     * @return the name used to create the temp file, without prefix.
     */
    public final String getName() {
        return name;
    }

    /**
     * An alias for {@link TempDirManager#createTempFile(TempFile)}.
     */
    public final void create() {
        TempDirManager.getInstance().createTempFile(this);
    }

    /**
     * An alias for {@link TempDirManager#deleteTempFile(TempFile)}.
     */
    public final void delete() {
        TempDirManager.getInstance().deleteTempFile(this);
    }

    /**
     * True once setFile received a file that existed; it does not check that the file still
     * exists. See exists() for that.
     */
    public final boolean isCreated() {
        try {
            return this.file != null;
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }
    }

    public final boolean exists() {
        try {
            if (this.file == null) {
                return false;
            }
            try {
                if (!this.file.exists()) {
                    return false;
                }
            } catch (final IllegalArgumentException e) {
                throw propagate(e);
            }
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }
        return true;
    }

    /**
     * Returns the last modification data last sampled.
     * <p/>
     * When no file is set, -1 is returned.
     * 
     * @return the last modification data last sampled; call {@link #updateLastModificationDate()} to sample it again
     */
    protected long getLastModificationDate() {
        return this.lastModificationDate;
    }

    /**
     * @return the path of the file, or {@code null} if not created.
     * @see #getFilePath()
     */
    public String getPath() {
        try {
            if (!isCreated()) {
                return null;
            }
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }

        // Only reached when isCreated() holds, so getFile() is non-null here.
        return getFile().getPath();
    }

    /**
     * @see #getLastModificationDate()
     */
    public final void updateLastModificationDate() {
        try {
            if (isCreated()) {
                this.lastModificationDate = this.file.lastModified();
            }
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }
    }

    /**
     * The underlying file, or {@code null} till created.
     *
     * @return the file, or {@code null} till created.
     */
    @Nullable
    public final File getFile() {
        return file;
    }

    public final FilePath getFilePath() {
        // Throws NullPointerException before the file is created, unlike getPath(), which returns
        // null.
        return JdkFileBridge.toYdkFilePath(file.toURI());
    }

    /**
     * Returns true when the last modification date has been changed since this call.
     *
     * <p/> For initial calls <em>after the file has been set</em> this method
     * returns false as {@link #lastModificationDate} will be initialized with the first
     * sampling.
     */
    final boolean refreshModificationState() {
        // With no file, the stored date is reset so that a later setFile starts comparing afresh.
        try {
            if (!isCreated()) {
                this.lastModificationDate = UNSET_TIME;
                return false;
            }
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }
        final boolean changed;
        try {
            // Only a strictly newer timestamp counts as a change. If the file was deleted,
            // lastModified() returns 0, which reads as unchanged.
            changed = lastModificationDate < file.lastModified();
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }

        final boolean fileModified = changed;

        /*
         * Update file modified state.
         */

        this.lastModificationDate = file.lastModified();
        return fileModified;
    }

    @Override
    public String toString() {
        String fileName;
        try {
            if (file == null) {
                fileName = "non existing";
            } else {
                fileName = file.toString();
            }
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }

        return "Name: " + name + " File: " + fileName;

    }

    /**
     * synchronized pairs with markCleaned() so the flag is seen across threads; other fields are
     * not guarded this way.
     */
    public final synchronized boolean isAlreadyCleaned() {
        return cleaned;
    }

    public Lock getDownloadAndExecuteLock() {
        return this.downloadAndExecuteLock;
    }

    /**
     * Package-local!!
     */
    final void setFile(final File file) {
        try {
            if ((file != null) && !file.exists()) {
                throw new IllegalArgumentException("snh: Non existing File: " + file);
            }
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }

        try {
            this.file = file;
            if (this.file != null) {
                this.lastModificationDate = this.file.lastModified();
            } else {
                // Passing null marks the instance cleaned for good; no code here ever clears the
                // flag.
                this.markCleaned();
                this.lastModificationDate = UNSET_TIME;
            }
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }
    }

    final boolean hasName() {
        try {
            if (this.getName() == null) {
                return false;
            }
            // An empty name counts as no name, just like null.
            if (this.getName().length() <= 0) {
                return false;
            }
        } catch (final IllegalArgumentException e) {
            throw propagate(e);
        }
        return true;
    }

    final synchronized void markCleaned() {
        this.cleaned = true;
    }

    private static IllegalArgumentException propagate(final IllegalArgumentException e) {
        return e;
    }
}
