package com.calnolio.lisa.applicationframe.navigation;

/**
 * A navigation controller handles the navigation for a specific component.
 */
public interface NavigationController {

	/**
	 * @param navigationPoint
	 * @param callback
	 */
	void navigateTo(InternalNavigationPoint navigationPoint, NavigationObserver callback);

    /**
     * Performs navigation to the selected element
     */
    void selectionChanged();

    /**
     * To force navigation of the last navigation point
     */
    void fireNavigationPerformed();

    /**
     * @return the last navigation point selected, or <code>null</code>
     */
    InternalNavigationPoint getCurrentNavigationPoint();

    /**
     * If at all, derive a {@link NavigationPoint} from the given node.
     * 
     * @param node
     * @return the navigation point
     */
    InternalNavigationPoint getNavigationPoint(Object node);

}
