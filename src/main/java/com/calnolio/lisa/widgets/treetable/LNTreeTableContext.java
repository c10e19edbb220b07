/*
 * Immutable bundle of the UI context, usable flag, current selection, interacted cell and
 * clipboard handler, passed to LNTreeTableControlModel.getUserActionList; all fields are final and
 * read only through getters, so the snapshot does not change after construction.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.table.LNTableClipboardHandler;

public final class LNTreeTableContext {

    private final UIContext uiContext;
    private final boolean usable;
    private final LNTreeTableSelection selection;
    private final LNTreeTableCell interactedCell;
    private final LNTableClipboardHandler tableClipboardHandler;

    public LNTreeTableContext(UIContext uiContext, boolean usable,
            LNTreeTableSelection selection, LNTreeTableCell interactedCell, LNTableClipboardHandler tableClipboardHandler) {
        this.uiContext = uiContext;
        this.usable = usable;
        this.selection = selection;
        this.interactedCell = interactedCell;
        this.tableClipboardHandler = tableClipboardHandler;
    }

    public UIContext getUIContext() {
        return uiContext;
    }

    public LNTableClipboardHandler getTableClipBoardHandler() {
        return tableClipboardHandler;
    }

    public boolean isUsable() {
        return usable;
    }

    public LNTreeTableSelection getSelection() {
        return selection;
    }

    public LNTreeTableCell getInteractedCell() {
        return interactedCell;
    }
}
