/*
 * A UI context holding a window and a container fixed at construction, with its view configuration
 * read from that container.
 */
package com.calnolio.lisa.ui;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.UIContainer;

import ln.ui_x.XWindow;

public class DefaultUIContext extends AbstractUIContext {
    private final XWindow xWindow;
    private final UIContainer uiContainer;

    public DefaultUIContext(final XWindow xWindow, final UIContainer uiContainer) {
        this.xWindow = xWindow;
        this.uiContainer = uiContainer;
    }

    /**
     * Returns the stored window instead of asking the container, so the two can differ.
     */
    @Override
    public XWindow getXWindow() {
        return xWindow;
    }

    @Override
    public UIContainer getUiContainer() {
        return this.uiContainer;
    }

    @Override
    public AppFrameViewConfig getAppFrameViewConfig() {
        return uiContainer.getAppFrameViewConfig();
    }
}
