/*
 * Lists three ways cross references can be handled: at the line end, inline, or not resolved.
 * toString shows each one's German label via the display format context.
 */
package com.calnolio.lisa.doc.editor.actions;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

public enum CrossReference {
    END_OF_LINE(UIText.DE("Am Zeilenende")),
    INLINE(UIText.DE("Im Fließtext")),
    DO_NOT_RESOLVE(UIText.DE("Nicht auflösen"));
    private final UIText label ;
    CrossReference(@NotNull UIText label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return DisplayDataFormatContextManager.toDisplayString(label);
    }
}
