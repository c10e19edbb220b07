package com.calnolio.lisa.util.status;

/**
 * Null object implementation of {@code StatusListener}.
 *
 */
public class EmptyStatusListener implements StatusListener {
    /**
     * Singleton instance of this class.
     */
    public static final EmptyStatusListener INSTANCE = new EmptyStatusListener();

    /**
     * Private so that INSTANCE is the only instance.
     */
    private EmptyStatusListener() {
        // only support singletons
    }

    @Override
    public void statusChanged(Status status) {
        // does nothing.
    }
}
