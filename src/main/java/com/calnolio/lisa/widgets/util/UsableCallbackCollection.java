/*
 * Merges registered Usable.Callback answers into one: with its own flag cleared it answers false,
 * otherwise it returns the requested value, or its opposite as soon as one callback answers
 * differently.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.widgets.Usable;

import java.util.ArrayList;
import java.util.List;

public class UsableCallbackCollection implements Usable.Callback {

    private final List<Usable.Callback> callbacks = new ArrayList();
    private boolean usable = true;

    public void addCallback(Usable.Callback callback) {
        callbacks.add(callback);
    }

    public void setUsable(boolean value) {
        this.usable = value;
    }

    public boolean isUsable() {
        return this.usable;
    }

    public void clear() {
        this.callbacks.clear();
    }

    public boolean remove(Usable.Callback callback) {
        return callbacks.remove(callback);
    }

    /**
     * With no callbacks registered and the flag set, the requested value is returned unchanged;
     * the first disagreeing callback ends the loop.
     */
    public boolean shouldSetUsable(Usable usable, boolean value) {
        if (!this.usable)
            return false;

        for (Usable.Callback c : this.callbacks) {
            // if any callback disagrees with the requested state, the change is refused
            if (value != c.shouldSetUsable(usable, value)) {
                return !value;
            }
        }

        return value;
    }

}
