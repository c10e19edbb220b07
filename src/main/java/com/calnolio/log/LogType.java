package com.calnolio.log;

/**
 * The kinds of entries of a stage log.
 */
public enum LogType {
	/**
	 * Declared from most to least severe, so ordinal order follows severity.
	 */
	FATAL, ERROR, WARNING, INFO, DEBUG
}
