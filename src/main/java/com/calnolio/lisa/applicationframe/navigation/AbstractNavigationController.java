package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.ui_x.XComponent;

/**
 * A {@link NavigationController} that does a navigation on selection of the
 * corresponding component.
 */
public abstract class AbstractNavigationController implements NavigationController {

    private XComponent component;

    /**
     * The component is only used to find the enclosing container when a navigation is fired.
     */
    protected AbstractNavigationController(XComponent component) {
        this.component = component;
    }

    /**
     * Performs navigation to the selected element
     * 
     * @see com.calnolio.lisa.applicationframe.navigation.NavigationController#selectionChanged
     */
    @Override
    public void selectionChanged() {
        fireNavigationPerformed();
    }

    /**
     * @see com.calnolio.lisa.applicationframe.navigation.NavigationController#fireNavigationPerformed()
     */
    @Override
    public void fireNavigationPerformed() {
        // Without a container ancestor, for example before the component is added to a window, the
        // event is silently dropped.
        UIContainer uiContainer = LNSwingUtilities.getUiContainerAncestorOrNull(component);
        if (uiContainer != null) {
            uiContainer.fireNavigationPerformed();
        }
    }
}
