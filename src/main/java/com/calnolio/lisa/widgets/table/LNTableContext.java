package com.calnolio.lisa.widgets.table;

import org.jetbrains.annotations.NotNull;

/**
 * Describes the state of one user interaction, passed to the control model when building the
 * context menu.
 */
public class LNTableContext {
    private boolean usable;
    private LNTableSelection selection;
    /**
     * Declared non-null, but the constructor does not check this.
     */
    @NotNull
    private LNTableCell interactedCell;

    /**
     * @param usable
     * @param selection
     * @param interactedCell the cell where the interaction happened
     */
    public LNTableContext(boolean usable, LNTableSelection selection, @NotNull LNTableCell interactedCell) {
        this.usable = usable;
        this.selection = selection;
        this.interactedCell = interactedCell;
    }

    public LNTableSelection getSelection() {
        return this.selection;
    }

    public boolean isUsable() {
        return this.usable;
    }

    /**
     * @return The cell where the interaction happened
     */
    @NotNull
    public LNTableCell getInteractedCell() {
        return interactedCell;
    }
}
