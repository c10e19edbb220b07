/*
 * Gives UI contexts shared navigation and window lookup, delegating both to whatever container the
 * subclass's getUiContainer returns.
 */
package com.calnolio.lisa.ui;

import com.calnolio.lisa.applicationframe.navigation.NavigationPoint;

import ln.ui_x.XWindow;

public abstract class AbstractUIContext implements UIContext {

    @Override
    public void navigateTo(final NavigationPoint navigationPoint) {
        getUiContainer().getNavigationManager().navigateTo(this, navigationPoint);
    }

    @Override
    public XWindow getXWindow() {
        return getUiContainer().getXWindow();
    }
}
