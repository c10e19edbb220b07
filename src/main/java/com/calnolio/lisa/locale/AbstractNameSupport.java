package com.calnolio.lisa.locale;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/**
 * A helper class to support other classes (for example subclasses of {@link DefaultExplorerDetailSection}) in dealing with a {@link Name} whose value may change
 * depending on property changes.<br>
 * Implements a listener pattern that allows other classes to register themselves to be notified by
 * changes.
 * Activate the support when it is needed and deactivate at garbage.
 */
public abstract class AbstractNameSupport {

    /**
     * Listeners are kept in registration order and notified in that order; the same listener added
     * twice is notified twice.
     */
    private final List<NameChangeListener> listeners = new ArrayList<>();

    public abstract void activate();

    public abstract void deactivate();

    @NotNull
    public abstract NameData getName();

    public final void addListener(NameChangeListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(NameChangeListener listener) {
        // Removes only the first matching entry, so a listener added twice must be removed twice.
        listeners.remove(listener);
    }

    /**
     * Listeners must not add or remove themselves while being notified, or the ArrayList iteration
     * throws ConcurrentModificationException.
     */
    protected void fireNameChange() {
        for (NameChangeListener listener : listeners) {
            listener.nameChanged();
        }
    }

    /**
     * A simple listener for reacting on name changes.
     */
    public interface NameChangeListener {

        void nameChanged();

    }
}
