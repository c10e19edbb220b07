/*
 * Enumerates the two facets results can be grouped by, object type and workspace, each with a
 * German UI label.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public enum Facets {

    TYPE(UIText.DE("Objekttyp")),
    WORKSPACE(UIText.DE("Arbeitsbereich"));

    private final UIText label;

    Facets(@NotNull UIText label) {
        this.label = label;
    }

    @NotNull
    public UIText getLabel() {
        return label;
    }
}
