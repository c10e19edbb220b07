/*
 * Holds a DialogBoundsConfig.Type as a SpecialUIInitialization value. The type is set once in the
 * constructor and read back only through the package-private getter.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.application.viewconfig.DialogBoundsConfig;

import ln.ui_x.SpecialUIInitialization;

/**
 * Dialog spezifische Initialization (wird den Nodes/UI mitgegeben).
 */
public class DialogIdUIInitialization implements SpecialUIInitialization {

    private final DialogBoundsConfig.Type dialogType;

    public DialogIdUIInitialization(DialogBoundsConfig.Type dialogType) {
        this.dialogType = dialogType;
    }

    DialogBoundsConfig.Type getDialogType() {
        return dialogType;
    }
}
