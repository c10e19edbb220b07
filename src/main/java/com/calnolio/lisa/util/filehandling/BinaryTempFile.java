/*
 * A TempFile variant whose upload-dialog hook answers true, unlike DefaultTempFile, while its
 * cancel and reopen hooks answer false and unlock does nothing.
 */
package com.calnolio.lisa.util.filehandling;

import com.calnolio.lisa.ui.UIContext;

import org.jetbrains.annotations.NotNull;

public class BinaryTempFile extends TempFile {

    public BinaryTempFile(String name) {
        super(name);
    }


    @Override
    protected boolean promptUploadFileDialog(@NotNull UIContext uiContext) {
        return true;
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
