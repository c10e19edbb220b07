/*
 * Concrete main-window view config that loads its properties when constructed.
 */
package com.calnolio.lisa.application.viewconfig;

/**
 * Default implementation of AppFrameViewConfig.
 *
 */
public class DefaultAppFrameViewConfig extends AppFrameViewConfigImpl {

    public DefaultAppFrameViewConfig() {
        // Runs after the superclass constructor has registered the validators.
        loadFromPersistent(null);
    }

    protected ViewConfig newInstanceForCreateCopy() {
        return new DefaultAppFrameViewConfig();
    }
}
