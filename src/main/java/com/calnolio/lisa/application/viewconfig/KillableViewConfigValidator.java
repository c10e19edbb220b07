package com.calnolio.lisa.application.viewconfig;

/**
 * Like a {@link ViewConfigValidator}, but with a <code>kill()</code> method
 * that is called when all view configs are processed/the dashboard is closing.
 */
public interface KillableViewConfigValidator extends ViewConfigValidator {

	/**
	 * Called once processing is over or the dashboard closes, so held resources can be released.
	 */
	void kill();

}
