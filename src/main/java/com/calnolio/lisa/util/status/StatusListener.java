package com.calnolio.lisa.util.status;

/**
 * Interface für die Objekte, welche den Zustand des Status-Panels's updaten koennen.
 *
 */

public interface StatusListener {
    /**
     * Called with each new status; implementations decide which status types they handle.
     */
    void statusChanged(Status status);
}
