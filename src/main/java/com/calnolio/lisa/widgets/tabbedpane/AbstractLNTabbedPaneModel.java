package com.calnolio.lisa.widgets.tabbedpane;

import com.calnolio.lisa.beans.VetoException;

import java.awt.Color;

import ln.base_util.ArrayUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Helferklasse für die {@link LNTabbedPaneModel}
 */
public abstract class AbstractLNTabbedPaneModel implements LNTabbedPaneModel {

    /**
     * The array starts empty and is replaced, not changed in place, on each add or remove; a
     * notify loop that is already running keeps going over the old array.
     */
    private LNTabbedPaneModelListener[] listeners = new LNTabbedPaneModelListener[0];

    @Override
    public void addLNTabbedPaneModelListener(LNTabbedPaneModelListener listener) {
        // The empty array given as the last argument is only passed to ArrayUtil along with the
        // listener.
        listeners = ArrayUtil.addToArray(listeners, listener, new LNTabbedPaneModelListener[0]);
    }

    @Override
    public void removeLNTabbedPaneModelListener(LNTabbedPaneModelListener listener) {
        listeners = ArrayUtil.removeFromArray(listeners, listener);
    }

    /**
     * Kündigt allen Listenern die Änderung an; ein Listener kann per {@link VetoException} widersprechen
     * @param pEvent Beschreibung der geplanten Änderungen am Model
     */
    void notifyModelWillChange(LNTabbedPaneModelEvent pEvent) throws VetoException {
        // The null check is only a guard; the field starts as an empty array.
        if (listeners == null) {
            return;
        }
        for (LNTabbedPaneModelListener l : listeners) {
            // The first VetoException stops the loop, so later listeners never see the event and
            // the caller drops the change.
            l.modelWillChange(pEvent);
        }
    }

    /**
     * Informiert alle registrierten Listener der Reihenfolge nach, dass das Model geändert wurde
     * @param pEvent Beschreibung der Änderungen am Model
     */
    protected void fireModelChanged(LNTabbedPaneModelEvent pEvent) {
        if (listeners == null) {
            return;
        }
        for (LNTabbedPaneModelListener l : listeners) {
            // Listeners are called in the order they were registered; an exception thrown by one
            // stops the rest.
            l.modelChanged(pEvent);
        }
    }

    @Nullable
    @Override
    public Color getForegroundColorAt(int pIndex) {
        // The default is null, meaning the standard title colour; models with their own colours
        // override this.
        return null;
    }
}
