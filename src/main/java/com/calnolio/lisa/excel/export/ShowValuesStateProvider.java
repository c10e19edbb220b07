package com.calnolio.lisa.excel.export;

/**
 * Allows to query the 'omit values while expanded' state.
 */
public interface ShowValuesStateProvider {
/**
 * Returns true if values are to be omitted while the header/tree/row is displayed expanded.
 */
	public boolean omitValuesWhileExpanded();
}
