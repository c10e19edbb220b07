package com.calnolio.lisa.applicationframe.navigation;

/**
 * An observer for navigation to a {@link NavigationPoint}.
 */
public interface NavigationObserver {

	/**
	 * Called upon successful navigation.
	 */
	void navigationSucceeded();

	/**
	 * Called upon exception while navigation.
	 * 
	 * @param navigationException
	 */
	void navigationExceptionOccurred(NavigationException navigationException);
}
