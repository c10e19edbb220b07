package com.calnolio.lisa.widgets.util;

/**
 * Implement this interface for components that offer undo capabilities.
 */
public interface UndoableComponent {

    /**
     * May be shared by several components; the manager keeps one undo log.
     */
    public UndoManager getUndoManager();

}
