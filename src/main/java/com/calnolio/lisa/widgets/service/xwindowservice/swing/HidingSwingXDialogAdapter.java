package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import org.jetbrains.annotations.NotNull;

/**
 * Ignores any attempts to close this dialog. Instead, we only hide the dialog.
 */
public class HidingSwingXDialogAdapter extends SwingXDialogAdapter<SwingXDialog> {

    protected HidingSwingXDialogAdapter(@NotNull SwingXDialog xDialogToAdapt) {
        super(xDialogToAdapt);
    }

    @Override
    public void close() {
        // The dialog is only hidden, not disposed, so the same instance can be shown again.
        getXDialog().getDelegate().hide();
    }
}
