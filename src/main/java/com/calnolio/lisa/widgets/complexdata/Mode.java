package com.calnolio.lisa.widgets.complexdata;

/**
 * Chooses whether complex-data dialogs allow editing. WRITE is the only mode that enables the
 * panels.
 */
public enum Mode {
	/**
	 * In this mode the dialog content is not editable.
	 */
	READ,
	/**
	 * In this mode the dialog content can be edited.
	 */
	WRITE;
}
