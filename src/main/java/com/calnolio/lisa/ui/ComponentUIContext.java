/*
 * A UI context tied to one component: it finds its container by searching that component's
 * ancestors on each call and asks the component itself for its window.
 */
package com.calnolio.lisa.ui;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.ui_x.XComponent;
import ln.ui_x.XWindow;

public class ComponentUIContext extends AbstractUIContext {
    private XComponent component;

    public ComponentUIContext(XComponent component) {
        this.component = component;
    }

    @Override
    public UIContainer getUiContainer() {
        // Not cached, so the result reflects the component's ancestors at the moment of the call.
        return LNSwingUtilities.getUiContainerAncestorOrNull(component);
    }

    @Override
    public XWindow getXWindow() {
        return component.getXWindow();
    }

    @Override
    public AppFrameViewConfig getAppFrameViewConfig() {
        // Takes the controller's current container, not the container found through this
        // component.
        return UIController.getInstance().getCurrentUIContainer().getAppFrameViewConfig();
    }
}
