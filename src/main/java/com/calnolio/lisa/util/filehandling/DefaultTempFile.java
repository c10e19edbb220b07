package com.calnolio.lisa.util.filehandling;

import com.calnolio.lisa.ui.UIContext;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Temp file with no upload dialog, no cancel and no reopen on failure.
 */
public class DefaultTempFile extends TempFile {

    /**
     * Returns the existing temp file of a {@link DefaultTempFile} with the specified name, or creates it.
     *
     * @param name
     *            the name of the {@link DefaultTempFile}
     *
     * @return the {@link File}
     */
    public static File getOrCreateTempFile(String name) {
        // Built only to derive the name the temp directory manager uses as its key.
        DefaultTempFile defaultTempFile = new DefaultTempFile(name);
        File file = TempDirManager.getInstance().getFile(defaultTempFile.getName());
        // Creates the file only when the manager does not hold one yet; otherwise the existing
        // file is returned unchanged.
        if (file == null) {
            defaultTempFile.create();
            return defaultTempFile.getFile();
        } else {
            return file;
        }
    }

    public DefaultTempFile(String name) {
        super(name);
    }

    @Override
    protected boolean promptUploadFileDialog(@NotNull UIContext uiContext) {
        return false;
    }

    @Override
    protected boolean uploadCancelled() {
        return false;
    }

    @Override
    protected boolean reopenIfUploadFails() {
        return false;
    }

    @Override
    protected void unlock(UIContext uiContext) {

    }
}
