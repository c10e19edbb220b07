/*
 * Chooses between picking a file or a directory. Each constant carries the caption label shown
 * beside the file name editor in the dialog.
 */
package com.calnolio.lisa.widgets.filechooser;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/** An enumeration to choose between file or directory selection. */
public enum FileSelectionMode {
    FILE(UIText.DE("Datei:")),
    DIRECTORY(UIText.DE("Verzeichnis:"));

    private final UIText label;

    FileSelectionMode(@NotNull UIText label) {
        this.label = label;
    }

    @NotNull
    Data getLabel() {
        return label;
    }
}
