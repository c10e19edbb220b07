package com.calnolio.lisa.widgets.borders;

import java.awt.Color;

/**
 * Gives each kind of painted line its own loud color while the system property {@value #PROPERTY} is true, so that
 * one can see on screen which code painted it; otherwise the colors stay as they are.
 */
public final class DebugColorHelper {
	public static final String PROPERTY = "calnolio.debugColors";

	private DebugColorHelper() {
	}

	/**
	 * @return the debug color while debug colors are on, else the given color
	 */
	public static Color getColor(Color color, Color debugColor) {
		// Read on every call, so the property can be switched while running. Boolean.getBoolean is
		// true only for "true", in any case.
		return Boolean.getBoolean(PROPERTY) ? debugColor : color;
	}
}
