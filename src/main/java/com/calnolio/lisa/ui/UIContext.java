/*
 * Extends XWindowContext with three operations: getting the UIContainer, navigating to a
 * NavigationPoint, and getting the AppFrameViewConfig.
 */
package com.calnolio.lisa.ui;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.navigation.NavigationPoint;

import ln.ui_x.dialog.XWindowContext;

public interface UIContext extends XWindowContext {
    UIContainer getUiContainer();
    void navigateTo(NavigationPoint navigationPoint);
    AppFrameViewConfig getAppFrameViewConfig();
}
