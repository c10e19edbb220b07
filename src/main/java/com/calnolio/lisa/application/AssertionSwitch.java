package com.calnolio.lisa.application;

/**
 * Holds whether assertions are disabled for {@link ApplicationConfig}.
 */
@SuppressWarnings("UtilityClass")
class AssertionSwitch {

	/**
	 * True when assertions are disabled for ApplicationConfig, read once at class initialization.
	 */
	static final boolean assertionsOff = !ApplicationConfig.class.desiredAssertionStatus();
}
